import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Borderless image window. Any mouse release closes it and calls the parent's TimerSub(null).
 */
class RollImage extends Window implements MouseListener{
	private 		Image bk_img;
	private  int 	sx,sy;
	private Haccp 	frame;
	
	public RollImage(Frame parent,Image img,int w,int h) {
		super(parent);	
		prepareImage(img,this);
		// The parent must be a Haccp, or this cast throws ClassCastException.
		frame = (Haccp)parent;
		addMouseListener(this);
		bk_img = img;
	
		// ウインドウが、画面の中心に来るように	
		Dimension dim = getToolkit().getScreenSize();
		// Centred for the requested w and h. A later resize to the loaded image's size keeps this
		// top-left corner.
		setLocation( (dim.width - w)/2, (dim.height - h)/2 );

		setSize(w, h);
	}

	/**
	 * イメージの更新通知を受け取る。 
	 */
	public boolean imageUpdate(Image image, int flag, int x, int y, int width, int height) {
		// Resizes only once the whole image has arrived, to the image's own size: the width and
		// height arguments are not defined with ALLBITS. Returning true keeps further updates
		// coming.
		if((flag & ALLBITS) == ALLBITS) {
			setSize(image.getWidth(this), image.getHeight(this));
			repaint();
		}
		return true;
	}
		  
	/**
	 * 描画する。 
	 */	  					
	public void paint(Graphics g) {
		if(bk_img != null) {
			g.drawImage(bk_img, 0, 0,this);
		}
	}
	
	public void mouseReleased(MouseEvent e){
		setVisible(false);
		dispose();
		frame.TimerSub(null);
	}
	public void mouseClicked(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mousePressed(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
}
