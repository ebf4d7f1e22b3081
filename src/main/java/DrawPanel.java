/*
 * Reads a tagged text file into numbered text blocks, item labels, a URL, a PubMed value and a
 * list of figure images, then lays them out as boxed text rows followed by captioned figures.
 * paintArea does all layout for both screen and printer. On screen it scales images by setScale
 * and records each figure's offset for getPos. For printing, printDoc calls it page after page,
 * and each call shifts the content up by py_ofs until nothing remains. drawText renders one box,
 * wrapping per character and handling inline bold, italic and underline tags, and returns its row
 * count so each item's label and text boxes line up.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JPanel;

class DrawPanel extends JPanel{

    int bsw;
    static int FONT_SIZE  = 18;
    static int MARGIN     = 8;
    static int MAX_TEXT   = 10;
    public    int nList;

    /**
     * Image scale in percent; 100 draws figures at their natural size.
     */
    private   double dScale = 100;
    private   int sx,sy;
    /**
     * cx is the width and height of one character cell in pixels and cy the row height; paintArea
     * recomputes both from the font on every call.
     */
    private   int cx  = FONT_SIZE;
    private   int cy  = FONT_SIZE + MARGIN;

    /**
     * Texts[0] collects lines that come before any valid ITEM tag or after an invalid one; an item
     * n is drawn only when Items[n] is not null.
     */
    private   String[] Texts = new String[MAX_TEXT];
    private   String[] Items = new String[MAX_TEXT];
    private   Image[] image  = new Image[MAX_TEXT];
    private   Point[] ipos   = new Point[MAX_TEXT];
    /**
     * Screen offsets of each figure relative to sy, filled only during a screen paint.
     */
    private   int[] pos      = new int[MAX_TEXT];
    private   String URL;
    private   String PUB;

    private boolean bEnable;

    /**
     * How far printed content is shifted up: the sum of the page heights already printed.
     */
    private int py_ofs;

    private Font ft = new Font("ＭＳ 明朝", Font.PLAIN, FONT_SIZE);
    private Font nf;
    private Font tf;
    private Font af;
    /**
     * Print-size copies of the figures, made on the first page of each print job.
     */
    private Image[] pimg = new Image[MAX_TEXT];
    /**
     * True during printDoc so that screen repaints draw nothing meanwhile.
     */
    private boolean bPrt = false;

    public DrawPanel(String s, String Path){

        setOpaque(true);
        initComponents();

        int nDataLen;
        String szLine;
        int mode;
        byte byDataBuff[];

        sx = 0;
        sy = 0;

        nDataLen = 0;
        PUB = "";
        int nText = 0;
        nList = 0;
        bEnable = false;
        try{
            File fL = new File(s);
            FileInputStream fin = new FileInputStream(fL);
            // The file is read in one call; nDataLen is the count actually read, and the bytes are
            // decoded with the platform default charset.
            byDataBuff = new byte[(int)fL.length()];
            try{
                nDataLen = fin.read(byDataBuff);
            }finally{
                fin.close();
            }

            Texts[ nText ] = "";

            // Splitting on CR and LF drops empty lines, so blank lines never reach the text
            // blocks.
            StringTokenizer stReadData =  new StringTokenizer( new String( byDataBuff,0,  nDataLen),"\r\n");
            mode = 0;
            while(stReadData.hasMoreTokens())
            {
                szLine = stReadData.nextToken();

                // The line after a <LIST tag names an image file relative to Path. Images keep
                // their file order and become figures 1..nList; figures past MAX_TEXT are skipped.
                if (szLine.startsWith("<LIST")){
                    if (!stReadData.hasMoreTokens())
                        break;
                    szLine = stReadData.nextToken();
                    if (nList >= MAX_TEXT)
                        continue;
                    image[nList] = this.getToolkit().getImage(Path + szLine);
                    this.prepareImage(image[nList], this);
                    nList++;
                    continue;
                }

                if (szLine.startsWith("<ITEM")){
                    int n = szLine.indexOf(">");

                    if ( n == -1) continue;

                    try{
                        // For "<ITEM3>Label", n is 6 and substring(5,6) gives "3", the digits
                        // after the five characters of "<ITEM".
                        nText = Integer.parseInt(szLine.substring(5,n));
                    }catch(NumberFormatException e){
                        nText = 0;
                    }
                    // Out-of-range or missing numbers send the following lines to Texts[0]. The
                    // slot's text is reset only for valid numbers.
                    if (nText >= 1 && nText < MAX_TEXT) {
                        Texts[nText] = "";
                        switch (nText){
                        case 1:
                            Items[nText] = "  \n検体名";
                            break;
                        case 2:
                            Items[nText] = "  \n調査の目的";
                            break;
                        case 3:
                            Items[nText] = "  \nサンプルサイズ\n及び採集方法";
                            break;
                        case 4:
                            Items[nText] = "  \n調査対象微生物";
                            break;
                        case 5:
                            Items[nText] = "  \n検査法\n増菌の有無\n培地";
                            break;
                        case 6:
                            Items[nText] = "  \n結果\n汚染実態\n汚染菌の性状\n防除対策等";
                            break;
                        default:
                            Items[nText] = "";
                            break;
                        }

                        // Text after '>' replaces the default label, with each literal backslash-n
                        // pair turned into a line break, so "<ITEM2>A\nB" gives a two-line label.
                        if (  szLine.length() > n + 1 ){
                            Items[nText] = szLine.substring(n + 1);
                            while (true){
                                n = Items[nText].indexOf("\\n");
                                if (n == -1)break;
                                Items[nText] = Items[nText].substring(0, n) + "\n" + Items[nText].substring(n + 2);
                            }
                        }
                        // Switching back to text mode sends the following lines into this item's
                        // text, even after a URL or PUBMED block.
                        mode = 0;
                    }
                    else
                        nText = 0;
                    continue;
                }

                // After <URL> or <PUBMED>, every plain line overwrites the value until a valid
                // ITEM tag arrives, so the last such line wins.
                if (szLine.startsWith("<URL>")){
                    URL = "";
                    mode = 1;
                    continue;
                }

                if (szLine.startsWith("<PUBMED>")){
                    PUB = "";
                    mode = 2;
                    continue;
                }

                if (mode == 0)
                    Texts[ nText ] = Texts[nText].concat(szLine) + "\n";
                else
                if (mode == 1)
                    URL = szLine;
                else
                    PUB = szLine;

                // bEnable is set only by a content line; a file holding only tags paints nothing
                // but the border.
                bEnable = true;
            }

        } catch (IOException err) {
            // On a read failure Texts[0] stays null and bEnable false, so paintArea returns 0
            // before drawing any text.
            System.out.println( "ERR " + err.getMessage());
        }

        bsw = 0;
    }

    /**
     * Draws the lines of s in a box w cells wide with its top-left corner at (x,y), and returns
     * the rows used, at least mh. The first baseline lies one row below y, and each new line or
     * wrap moves down one row.
     */
    private int drawText(Graphics g, String s, int x, int y, int w, int mh){

        StringBuffer sb = new StringBuffer();
        StringBuffer pb = new StringBuffer();


        Rectangle rc = g.getClipBounds();

        if (s == null) return 0;

        StringTokenizer stReadData =  new StringTokenizer( s,"\n");

        // With no clip when printing, the final box test always draws the frame.
        if (g instanceof PrintGraphics){
            rc = null;
        }


        int py = y + cy;
        int h  = 0;
        int nSw = 0;
        while (stReadData.hasMoreTokens()){

            int px = (cx / 2) + x;
            sb.setLength(0);
            pb.setLength(0);
            String szBuff = stReadData.nextToken();
            sb.append(szBuff);


            int n = sb.length();
            // Tag matches add 2 or 3 to i, so with the loop's own step the whole tag is skipped;
            // nSw holds bit 1 for bold, 2 for italic and 4 for underline, and the bits carry over
            // to later lines.
            for (int i = 0; i < n; i++){
                if (sb.toString().substring(i).startsWith("<B>")){
                    nSw |= 1;
                    i += 2;
                } else if(sb.toString().substring(i).startsWith("</B>")){
                    nSw &= ~1;
                    i += 3;
                } else if(sb.toString().substring(i).startsWith("<I>")){
                    nSw |= 2;
                    i += 2;
                } else if(sb.toString().substring(i).startsWith("</I>")){
                    nSw &= ~2;
                    i += 3;
                } else if(sb.toString().substring(i).startsWith("<A>")){
                    nSw |= 4;
                    i += 2;
                } else if(sb.toString().substring(i).startsWith("</A>")){
                    nSw &= ~4;
                    i += 3;
                } else {

                    // A character wraps when the width drawn so far plus its own reaches one cell
                    // short of the box; with w = 10 and cx = 18 that limit is 162 pixels.
                    if ((px + g.getFontMetrics().charWidth(sb.charAt(i)) - x - cx/2) >= (cx * w - cx)){
                        py += cy;
                        px =  (cx / 2) + x;
                        h++;
                    }

                    pb.append( sb.charAt(i) );

                    Font of = g.getFont();
                    // Both bits pick af; otherwise bold alone picks nf and italic alone tf, and
                    // the saved font is restored after each character.
                    if ((nSw & 3) == 3)
                        g.setFont(af);
                    else{
                        if ((nSw & 1) == 1)
                            g.setFont(nf);
                        if ((nSw & 2) == 2)
                            g.setFont(tf);
                    }

                    if (g instanceof PrintGraphics)
                        g.drawString(pb.toString(), px, py - (MARGIN / 4));
                    else
                        g.drawString(pb.toString(), px, py - (MARGIN / 2));

                    if ((nSw & 4) == 4)
                        g.drawLine(px, py - (MARGIN / 4), px + g.getFontMetrics().charWidth(sb.charAt(i)), py - (MARGIN / 4));

                    g.setFont(of);

                    px += g.getFontMetrics().charWidth(sb.charAt(i));
                    pb.setLength(0);
                }
            }

            py += cy;
            h++;
        }

        if (mh > h)
            h = mh;

        Rectangle cc = new Rectangle( x, y, cx * w,  cy * h );
        // The frame is drawn only where it meets the clip, which saves work when repainting a
        // small region.
        if (rc == null || rc.intersects(cc))
            g.drawRect(x, y, cx * w,  cy * h);

        return h;
    }

    public void setOffset(int x, int y){

        sx = x;
        sy = y;
    }

    public void setScale(double dSetScale){
        // Only 10 to 300 percent is accepted and other values are ignored; 150 gives a cell of
        // floor(18 * 150 / 100) = 27.
        if ( dSetScale < 10 )
            return;
        if ( dSetScale > 300 )
            return;
        dScale = dSetScale;
        cx = (int) Math.floor( FONT_SIZE * dSetScale / 100 );
        ft  = new Font("ＭＳ 明朝", Font.PLAIN, cx);
    }

    public int getPos(int n){
        // n is a figure number counted from 1; out-of-range numbers give 0.
        if (n > nList)
            return 0;
        if (n < 1)
            return 0;

        return pos[n-1];
    }

    public String getURL(){
        return URL;
    }

    public String getPUB(){
        return PUB;
    }

    public int getHeightArea(){
        // Paints once on the component's own graphics only to learn the bottom y of the content.
        Graphics g = this.getGraphics();
        int h = paintArea(g);
        g.dispose();
        return h;
    }

    public int getWidthArea(){
        // The 51-cell box width plus one cell of left indent and one to spare.
        return 53 * cx;
    }

    public void paintComponent(Graphics g){
        super.paintComponent(g);
        paintArea(g);
    }

    public void print(Graphics g){
        paintArea(g);
        System.out.println("call print");
    }

    public void printAll(Graphics g){
        paintArea(g);
        System.out.println("call printAll");
    }

    public void printDoc(PrintJob pjob){
        int y;
        bPrt = true;
        py_ofs = 0;
        // Each page gets new graphics from the job; pages continue while paintArea reports content
        // left below the page, or until the job returns no graphics.
        do {
            Graphics pg = pjob.getGraphics();
            if (pg == null)
                break;
            y = paintArea(pg);
            pg.dispose();
        } while(y > 0 );
        bPrt = false;
    }

    public int paintArea(Graphics g){

        int wx = sx, wy = sy;

        int mx = 51;
        int py, px, x, y;

        Dimension dm = null;

        if (g instanceof PrintGraphics){
            PrintGraphics pg = (PrintGraphics)g;
            dm = pg.getPrintJob().getPageDimension();
            System.out.println("print" + dm.width + "x" + dm.height);
            // The font is sized so 58 cells fit across the page: a 580-pixel width gives cx 10,
            // then sx 50 and sy 40.
            Font pft = new Font("ＭＳ 明朝", Font.PLAIN, (dm.width / (mx + 7)));
            g.setFont(pft);
            cx = pft.getSize();
            sx = 5 * cx;
            sy = 4 * cx;
            // Ten cells are kept free at the bottom, and the same amount is taken off the page
            // height when stepping py_ofs.
            g.setClip(sx, sy, dm.width - sx, dm.height - (cx * 10));

            // Scaled copies are made only while py_ofs is 0, so only on the first page; width is
            // 51 cells and height -1 keeps each image's aspect ratio.
            if (py_ofs == 0){
                for (int i = 0; i < nList; i++) {
                    int w = mx * cx;
                    pimg[i] = image[i].getScaledInstance(w, -1 , Image.SCALE_SMOOTH);
                }
            }
            cy = cx + (MARGIN / 2);
        }
        else
        {
            // Screen paints during printing return at once so they cannot reset py_ofs or the cell
            // size.
            if(bPrt)
                return 0;
            g.setFont(ft);
            cx = ft.getSize();
            Dimension dim = getSize();
            g.drawRect( 0, 0, dim.width - 1, dim.height - 1);
            py_ofs = 0;
            cy = cx + MARGIN;
        }

        // The fonts are rebuilt at the current cell size before the early return, so drawText
        // always finds them set.
        nf  = new Font("ＭＳ 明朝", Font.BOLD, cx);
        tf  = new Font("ＭＳ 明朝", Font.ITALIC, cx);
        af  = new Font("ＭＳ 明朝", Font.ITALIC + Font.BOLD, cx);

        if (!bEnable) return 0;

        x = 1;
        y = 1;
        px = sx + x * cx;
        py = sy + y*cy - py_ofs;

        // Texts[0] spans all 51 cells from column 1 and is at least 2 rows high.
        y += drawText(g, Texts[0], px, py, mx, 2);

        for (int n = 1; n < MAX_TEXT; n++){
            if (Items[n] != null){
                x = 11;
                px = sx + x * cx;
                py = sy + y * cy - py_ofs;

                // The text box starts at column 11, 41 cells wide and at least 3 rows; its row
                // count becomes the label box's minimum, so both boxes share one height and y
                // advances by that height.
                int i = drawText(g, Texts[n], px, py, mx - 10, 3);

                x = 1;
                px = sx + x * cx;
                py = sy + y * cy - py_ofs;

                y += drawText(g, Items[n], px, py, 10, i);
            }
        }

        // One blank row separates the text from the figures; x is 1 here whether or not any item
        // was drawn.
        y++;

        px = sx + x * cx;
        py = sy + y * cy - py_ofs;

        Rectangle rc = g.getClipBounds();

        if(nList > 0){
            MediaTracker mt = new MediaTracker(this);
            if (g instanceof PrintGraphics){
                for ( int i = 0; i < nList; i++) {
                    mt.addImage(pimg[i], i);
                }
            }
            else
            {
                for ( int i = 0; i < nList; i++) {
                    // Screen images are tracked at their size scaled by dScale percent.
                    int w = (int) (image[i].getWidth(this) * dScale / 100);
                    int h = (int) (image[i].getHeight(this) * dScale / 100);
                    mt.addImage(image[i], i, w, h);
                }
            }

            try{
                mt.waitForAll();
            }catch(InterruptedException e){
                return 0;
            }

            for ( int i = 0; i < nList ; i++){

                if (!(g instanceof PrintGraphics))
                    pos[i] = py - sy;
                py += cy;
                g.drawString("図" + (i+1), px, py);
                py += cy / 2;
                if (g instanceof PrintGraphics)
                {
                    int h = pimg[i].getHeight(this);
                    int w = pimg[i].getWidth(this);
                    Rectangle cc = new Rectangle( px, py, w, h );
                    // Printed images are drawn only when they meet the page clip, but py always
                    // advances by their height so later figures keep their places.
                    if (rc == null || rc.intersects(cc))
                        g.drawImage(pimg[i], px, py,this);
                    py += h;
                    System.out.println( "i = " + i + " h = " + h );
                }
                else
                {
                    g.drawImage( image[i], px, py,
                                (int)(image[i].getWidth(this) * dScale / 100),
                                (int)(image[i].getHeight(this) * dScale / 100),
                                this );
                    py = (int)(py + image[i].getHeight(this) * dScale / 100);
                }
                py += cy;
            }
        }
        if (g instanceof PrintGraphics){
            // Subtracting the top offset and the page height from py leaves what remains below
            // this page; a positive result asks printDoc for another page. sx and sy are restored
            // because printing overwrote them.
            py_ofs += dm.height - (cx * 10);
            py -= sy + dm.height - (cx * 10);
            System.out.println( "py_ofs = " + py_ofs + " py = " + py );
            sx = wx; sy = wy;
        }
        // On screen this is the bottom y of the content; when printing it is the height still left
        // below this page.
        return py;
    }

    private void initComponents() {
    }

}
