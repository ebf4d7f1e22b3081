/*
 * Image button with three pictures, for rest, pointer over and pressed, plus an optional tip
 * picture shown in a parent label while the pointer is over it. Mouse events set the state index
 * sts and repaint at once through paintState. A release while the button is still hovered or
 * pressed marks a click, which a caller polls with isClicked.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

class DrawButton extends JComponent implements MouseListener{

    /**
     * Indexed by sts: 0 at rest, 1 with the pointer over the button, 2 while pressed; the paths
     * come from szImg1, szImg2 and szImg3 of the layout record.
     */
    private Image[] image = new Image[3];
    public String szCmd;
    private int sts;
    private int tx,ty;
    private ImageIcon ic;
    private JLabel jl;
    private boolean bClick = false;

    public DrawButton(JLabel parent, String DATA_PATH, LayOutRec Lys){

        image[0] = this.getToolkit().getImage(DATA_PATH + Lys.szImg1);
        image[1] = this.getToolkit().getImage(DATA_PATH + Lys.szImg2);
        image[2] = this.getToolkit().getImage(DATA_PATH + Lys.szImg3);

        jl = null;
        if (Lys.szTip != null)
        {
            // The tip label is added to the parent hidden and sized to its picture; tx and ty keep
            // the layout point where mouseEntered places it.
            ic = new ImageIcon(DATA_PATH + Lys.szTip );
            jl = new JLabel(ic);
            tx = Lys.tx;
            ty = Lys.ty;
            jl.setSize(ic.getIconWidth(),ic.getIconHeight());
            jl.setOpaque(false);
            parent.add(jl);
            jl.setVisible( false );
        }
        sts = 0;
        this.addMouseListener(this);
        this.setOpaque( true );
        // Bounds start three pixels left of the layout x, and mouseEntered shifts the tip by the
        // same 3 pixels.
        this.setBounds(Lys.x - 3, Lys.y, Lys.w, Lys.h);

    }

    public DrawButton(String DATA_PATH, LayOutRec Lys){

        image[0] = this.getToolkit().getImage(DATA_PATH + Lys.szImg1);
        image[1] = this.getToolkit().getImage(DATA_PATH + Lys.szImg2);
        image[2] = this.getToolkit().getImage(DATA_PATH + Lys.szImg3);

        jl = null;
        sts = 0;
        this.addMouseListener(this);
        this.setOpaque( true );
        this.setBounds(Lys.x - 3, Lys.y, Lys.w, Lys.h);

    }

    public void setActionCommand(String cmd){
        szCmd = cmd;
    }

    public void paint(Graphics g){
        // Painting turns opacity off, so only the first paint uses the opaque setting from the
        // constructor.
        this.setOpaque( false );

        // Blocks until the current state's image has loaded so a paint is never blank; if the wait
        // is interrupted nothing is drawn.
        MediaTracker mt = new MediaTracker(this);
        mt.addImage(image[sts], 0);
        try{
            mt.waitForID(0);
        }catch ( InterruptedException e ){
            return;
        }

        g.drawImage(image[sts],0,0,this);
    }

    /**
     * Draws the current state's image at once on a graphics of its own, which is then released.
     */
    private void paintState(){
        Graphics g = this.getGraphics();
        paint(g);
        g.dispose();
    }

    public void mouseClicked(MouseEvent e){
        bClick = true;
    }

    public void mouseReleased(MouseEvent e){

        // A press followed by leaving the button resets sts to 0 in mouseExited, so a release
        // outside the button does not count as a click.
        if (sts == 2 || sts == 1)
            bClick = true;
        else
            bClick = false;
        sts = 0;
        paintState();
    }

    /**
     * A disabled button, such as PUBMED for a record without a PubMed address, never counts as
     * clicked.
     */
    public boolean isClicked(){
        return bClick && isEnabled();
    }

    public void mouseEntered(MouseEvent e){
        // Entering clears any earlier click, so only a press and release made after entry can
        // count.
        bClick = false;
        if (jl != null){
            // The tip sits 22 pixels above its layout point.
            jl.setLocation(tx - 3, ty - 22);
            jl.setVisible( true );
        }
        sts = 1;
        paintState();
    }

    public void mousePressed(MouseEvent e){
        sts = 2;
        paintState();
    }

    public void mouseExited(MouseEvent e){
        if (jl != null){
            jl.setVisible( false );
        }
        sts = 0;
        paintState();
    }

}
