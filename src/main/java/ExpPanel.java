/*
 * Lays out marked-up help text on screen or across printed pages, and records where its clickable
 * jump spans land. The text is split on newlines. Tags switch bold, italic and underline on and
 * off, and each \S...\E span is drawn in blue and may end with a #n-n key list. paintArea is the
 * only layout pass, and both paintComponent and getHeightArea call it. Each call rewrites the jump
 * rectangles and their count, which getKeyAtPoint then searches, so hit-testing reflects whatever
 * was last painted or measured.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

import javax.swing.JPanel;

class ExpPanel extends JPanel {
	/**
	 * Extra vertical gap added to the font size for each line step; a quarter of it also sets how
	 * far below the baseline the underline sits.
	 */
	static int MARGIN = 8;
	/**
	 * When printing, the font size is the page width divided by this, so about this many
	 * characters fit across a line.
	 */
	static int COLUMN_NUM = 61;
	private String cData;
	/**
	 * Each rectangle holds a span's start in x and y, and its end pen x and end baseline in width
	 * and height rather than a size; getKeyAtPoint reads it the same way.
	 */
	private Rectangle rcJump[];
	private KeyNo key[];
	private int cx; // standard font size
	/**
	 * How many leading slots the last paintArea pass filled; getKeyAtPoint searches only these.
	 */
	private int nNum;
	private int nHeight;
	private String szTitle;

	public ExpPanel(String s, String title) {
		super();
		// One slot for each \S in the text, so every jump region has one; every slot is filled
		// below so paintArea can set fields directly.
		int nJump = 0;
		for (int i = s.indexOf("\\S"); i != -1; i = s.indexOf("\\S", i + 2))
			nJump++;
		rcJump = new Rectangle[nJump];
		key = new KeyNo[nJump];
		cData = s;
		initComponents();
		nNum = 0;
		for (int i = 0; i < nJump; i++) {
			rcJump[i] = new Rectangle();
			key[i] = new KeyNo();
		}
		nHeight = 0;
		szTitle = title;
	}

	/**
	 * The same step paintArea adds between lines, so a 12-point font gives 20 pixels.
	 */
	public int getLineHeight() {
		Graphics g = getGraphics();
		int n = MARGIN + g.getFont().getSize();
		g.dispose();
		return n;
	}
	
	/**
	 * Runs a full layout pass only to measure it; as a side effect this also refreshes the jump
	 * regions.
	 */
	public int getHeightArea() {
		Graphics g = getGraphics();
		int n = paintArea(g);
		g.dispose();
		return n;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		paintArea(g);
	}

	
	public int paintArea(Graphics g) {

		StringBuffer s = new StringBuffer();
		StringBuffer p = new StringBuffer();
		int nSw, sx, sy, bx, by, n, i, j, k, c, m;
		int px;
		int msx = 0;
		int msy = 0;
		Font of, nf, tf, af;
		Dimension dim;
		PrintGraphics pg=null;

		// For printing, the width is snapped to whole columns plus half a column, with margins of
		// 7 characters on the left and 6 on top, and the frame and title are drawn first; a
		// 610-wide page gives a size of 10, a width of 615 and a left margin of 70.
		if (g instanceof PrintGraphics) {
			pg = (PrintGraphics) g;
			dim = pg.getPrintJob().getPageDimension();
			of = new Font("\uff2d\uff33 \u660e\u671d", Font.PLAIN, dim.width/COLUMN_NUM);
			g.setFont(of);
			cx = of.getSize();
			dim.width=cx*COLUMN_NUM;
			dim.width+=cx/2;
			msx = cx * 7;
			msy = cx * 6;
			g.drawRect(msx, msy, dim.width-msx-cx*0, 
					dim.height -msy-cx*5);
			g.drawString(szTitle, msx, msy-cx);
			of = g.getFont();
			cx = of.getSize();
			px = cx / 2;
		} else {
			dim = getSize();
			of = g.getFont();
			cx = of.getSize();
			px = cx / 2;
		}

		nf = new Font("\uff2d\uff33 \u660e\u671d", Font.BOLD, cx);
		tf = new Font("\uff2d\uff33 \u660e\u671d", Font.ITALIC, cx);
		af = new Font("\uff2d\uff33 \u660e\u671d", Font.ITALIC+Font.BOLD, cx);

		StringTokenizer stReadData = new StringTokenizer(cData, "\n");

		// nSw bits are 1 for bold, 2 for italic and 4 for underline; it is set outside the line
		// loop, so a tag left open carries into the following lines.
		nSw = 0;
		sy = cx + (MARGIN / 2)+msy;
		m = 0;
		while (stReadData.hasMoreTokens()) {
			bx = 0;
			by = 0;
			sx = px+msx;
			s.setLength(0);
			p.setLength(0);
			String szBuff = stReadData.nextToken();
			s.append(szBuff);
			n = s.length();
			// When a tag matches, i jumps to the tag's last character so that the loop increment
			// steps past it.
			for (i = 0; i < n; i++) {
				if (s.toString().substring(i).startsWith("<B>")) {
					nSw |= 1;
					i += 2;
				} else if (s.toString().substring(i).startsWith("</B>")) {
					nSw &= ~1;
					i += 3;
				} else if (s.toString().substring(i).startsWith("<I>")) {
					nSw |= 2;
					i += 2;
				} else if (s.toString().substring(i).startsWith("</I>")) {
					nSw &= ~2;
					i += 3;
				} else if (s.toString().substring(i).startsWith("<A>")) {
					nSw |= 4;
					i += 2;
				} else if (s.toString().substring(i).startsWith("</A>")) {
					nSw &= ~4;
					i += 3;
				} else if (i < n - 1 && s.charAt(i) == '\\'
						&& s.charAt(i + 1) == 'S') {
					for (j = i + 2; j < n; j++) {
						if (j < n - 1 && s.charAt(j) == '\\'
								&& s.charAt(j + 1) == 'E') {
							// Closes the span: with its first character at baseline 26, cx 12 and
							// MARGIN 8, y becomes 6. m then moves on to the next slot, and i lands
							// on the E so that scanning resumes after it.
							rcJump[m].x = bx;
							rcJump[m].y = by - (cx + MARGIN);
							rcJump[m].width = sx;
							rcJump[m].height = sy;
							m++;
							bx = 0;
							i = j + 1;
							break;
						} else if (s.charAt(j) == '#') {
							for (k = j + 1; k < n; k++) {
								if (k < n - 1 && s.charAt(k) == '\\'
										&& s.charAt(k + 1) == 'E') {
									j = k - 1;
									break;
								}
								p.append(s.charAt(k));
							}
							StringTokenizer stKeyData = new StringTokenizer(p
									.toString(), "-");
							for (c = 0; stKeyData.hasMoreTokens(); c++) {
								key[m].keys[c] = Integer.parseInt(stKeyData
										.nextToken());
							}
							p.setLength(0);
						} else {
							// Wrapping happens per character, not per word: the line breaks when
							// the next glyph would reach within one cx of the right edge.
							if (sx + g.getFontMetrics().charWidth(s.charAt(j)) >= dim.width - cx) {
								sy += cx + MARGIN;
								sx = px+msx;
							}
							if (g instanceof PrintGraphics && sy >= dim.height-cx*5) {
								pg = (PrintGraphics) g;
								g.dispose();
								g = pg.getPrintJob()
										.getGraphics();
								sy = cx + (MARGIN / 2)+msy;
								g.drawRect(msx, msy, dim.width-msx-cx*0, 
										dim.height -msy-cx*5);
								g.setFont(of);
								g.drawString(szTitle, msx, msy-cx);
							}
							if (bx == 0) {
								bx = sx;
								by = sy;
							}
							p.append(s.charAt(j));
							g.setColor(java.awt.Color.blue);
							g.drawString(p.toString(), sx, sy);
							sx += g.getFontMetrics().charWidth(s.charAt(j));
							p.setLength(0);
						}
					}
				} else {
					if (sx + g.getFontMetrics().charWidth(s.charAt(i)) >= dim.width - cx) {
						sy += cx + MARGIN;
						sx = px+msx;
					}
					// On a printer, when the baseline reaches five characters above the bottom,
					// the next page is started with its frame and title redrawn.
					if (g instanceof PrintGraphics && sy >= dim.height-cx*5) {
						pg = (PrintGraphics) g;
						// The full page is disposed before the next page's graphics replaces it.
						g.dispose();
						g = pg.getPrintJob()
								.getGraphics();
						sy = cx + (MARGIN / 2)+msy;
						g.drawRect(msx, msy, dim.width-msx-cx*0,
								dim.height -msy-cx*5);
						g.setFont(of);
						g.drawString(szTitle,msx, msy-cx);
					}
					p.append(s.charAt(i));
					g.setColor(java.awt.Color.black);
					// Bold and italic together need their own font; when only one bit is set, at
					// most one of the two setFont calls below runs.
					if ((nSw & 3) == 3) {
						g.setFont(af);
					} else {
						if ((nSw & 1) == 1) {
							g.setFont(nf);
						}
						if ((nSw & 2) == 2) {
							g.setFont(tf);
						}
					}
					g.drawString(p.toString(), sx, sy);
					if ((nSw & 4) == 4) {
						g.drawLine(sx, sy + MARGIN / 4, sx
								+ g.getFontMetrics().charWidth(s.charAt(i)),
								sy + MARGIN / 4);
					}
					sx += g.getFontMetrics().charWidth(s.charAt(i));
					// Restores the base font so that the next character's width check uses it.
					g.setFont(of);
					p.setLength(0);
				}
			}
			// StringTokenizer skips empty tokens, so consecutive newlines produce no blank lines.
			sy += cx + MARGIN;
		}

		nNum = m;
		if (g instanceof PrintGraphics) {
			g.dispose();
		}
		// The return value is the baseline one step below the last line, which getHeightArea
		// reports as the content height.
		return sy;
	}

	/**
	 * A hit must fall in the span's vertical range; on its first line it must also be at or right
	 * of the start x, and on its last line at or left of the end x. cx is 0 until the first
	 * layout.
	 */
	public KeyNo getKeyAtPoint(int x, int y) {
		if (cx == 0)
			return null;
		for (int i = 0; i < nNum; i++) {
			if (y >= rcJump[i].y && y <= rcJump[i].height
					&& (y >= rcJump[i].y + cx || x >= rcJump[i].x)
					&& (y <= rcJump[i].height - cx || x <= rcJump[i].width)) {
				return key[i];
			}
		}
		return null;
	}

	private void initComponents() {
		setLayout(null);
	}
}
