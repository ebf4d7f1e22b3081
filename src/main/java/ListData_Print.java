/*
 * Prints a ListData table through an AWT print job. PrtOut sets a font size from the page width,
 * works out rows per page and the page count, then calls ListData_PrintOut once per sheet. When a
 * cell runs past the right edge, the same page is printed again shifted left by one printable
 * width through X_NEXT, until nothing overflows. Column order and widths come from row 0's nPos
 * and nWidth. The last data column is drawn first as a leading column when its nPos is not -1.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;

class ListData_Print extends Panel
{
	/**
	 * The page width is split into 70 character cells. E.g. a width of 595 gives Font_W 8 and a
	 * line height of 8+8/5 = 9.
	 */
	final private static int XX_MAX	= 70;
	private int Y_LINE_MAX=0;
	private int PRT_MAX_ROW=0;
	private int X_OFS=0;
	private int Y_OFS=0;
	private int Font_W=0;
	private int Font_W2=0;
	private int Font_H=0;
	private int Y_COUNT_OFS=1;
	private int m_dm_Width;
	private int m_dm_Height;
	private int m_PageCount=1;
	private int m_MaxPage=1;

	private Frame p_frame;
	private String p_DataFname;
	private String p_DataPath;
	private String p_MainTitle;
	private String p_SubTitle;
	private String p_MidashiTitle=null;
	private int p_FontSize=0;
	private int p_ListRec_Row;
	private int p_ListRec_Col;
	public  ListData p_Lists;
	/**
	 * The last p_x_wigth slot index filled while drawing rows. It is reset on each
	 * ListData_PrintOut call and drives the divider lines.
	 */
	private int p_x_wigth_cnt=0;
	/**
	 * Left x of each printed column plus the right edge of the last one, hence nCol+1 slots.
	 */
	public  int[] p_x_wigth;
	public  String[] p_Title;
	/**
	 * Horizontal shift, zero or negative, added to every x so that later sheets show columns that
	 * fell off the right edge.
	 */
	private int X_NEXT=0;

	// コンストラクタ
	public ListData_Print(Frame frame,int FontSize,ListData data,String Title,String SubTitle)
	{
		this.p_frame    = frame;
		this.p_Lists    = data;

		this.p_MainTitle = Title;
		this.p_SubTitle  = SubTitle;
		this.p_FontSize  = FontSize;
	}
	
	// プリント実行
	public void PrtOut()
	{
	
		if( p_Lists==null )							return;		// データなし
		if( p_Lists.nCol==0 || p_Lists.nRow==0 )	return;		// データなし

		p_ListRec_Col = p_Lists.nCol;
		p_ListRec_Row = p_Lists.nRow;

		// 位置関係のための配列
		p_x_wigth = new int[p_Lists.nCol+1];
		p_Title = new String[p_Lists.nCol];
		
		PrintJob pjob;                    //プリンタに関するクラス
		Graphics pg = null;               //グラフィックスを扱うクラス
		
		// Shows the print dialog, and a null job means the user cancelled.
		pjob = getToolkit().getPrintJob(p_frame, "Test", null);
		if (pjob == null)
			return;		//印刷キャンセル

		pg = pjob.getGraphics();
		if (pg != null) {                     // 印刷処理を開始
			PrintGraphics prtg = (PrintGraphics) pg;
			Dimension pageSize = prtg.getPrintJob().getPageDimension();
			m_dm_Width  = pageSize.width;
			m_dm_Height = pageSize.height;

			Font_W = m_dm_Width/XX_MAX;		// １文字の幅（キャラクタ単位）
			pg.setFont(new Font("ＭＳ 明朝", Font.PLAIN,Font_W));
			pg.getFontMetrics();
			Font_W2 = 5;

			int hoseiA = Font_W/5;
			Font_H = Font_W+hoseiA;			// 一行の高さ
			Y_LINE_MAX = m_dm_Height/Font_H;
			X_OFS = Font_W*5;	// 5文字
			Y_OFS = Font_H*4;	// 4行
			Y_COUNT_OFS = 3;
			// Ten lines are kept for titles and margins. E.g. a height of 842 with Font_H 9 gives
			// 93 lines and 83 rows per page.
			PRT_MAX_ROW = Y_LINE_MAX - 10;
			
			// 頁数の計算
			m_MaxPage = p_ListRec_Row / PRT_MAX_ROW;
			int amari = p_ListRec_Row % PRT_MAX_ROW;
			if(m_MaxPage==0)			{
				m_MaxPage=1;
			} else if(amari>0)			{ 
				m_MaxPage++;
			}
			// Printable width between the two X_OFS margins, also used as the step of each
			// leftward shift.
			m_dm_Width = m_dm_Width - X_OFS*2;
			
			// ページ数分印刷（横にはみ出す場合は同じ頁を右へずらして続けて印刷）
			for(int pgCount=0;pgCount<m_MaxPage;pgCount++) {
				// Each page starts unshifted.
				X_NEXT = 0;
				for(;;) {
					if( pg==null ) {
						// Each Graphics obtained from the job is a new sheet, and disposing it
						// ends that sheet. The first sheet uses the Graphics obtained before the
						// loop.
						pg = pjob.getGraphics();
					}
					m_PageCount = pgCount+1;
					boolean bNext;
					bNext = ListData_PrintOut(pg);
					pg.dispose();
					pg.finalize();
					pg=null;
					if (bNext==false) {
						break;
					}
					X_NEXT -= m_dm_Width;
				};
			};		
		}
		pjob.end();
	}
	// データ印刷
	public boolean ListData_PrintOut(Graphics g)
	{
		int LineCnt=1,keyPos=0;
		int font_w=0,font_h=0,font_w2=0;
		boolean bNext=false;
	
		g.setFont(new Font("ＭＳ 明朝", Font.PLAIN,Font_W));
		g.setColor(Color.black);
		font_w = Font_W;
		font_w2=Font_W/2;
		font_h=Font_H;
		int hoseiA = Font_H/5;
		int ly = m_dm_Height-Y_OFS;
		Rectangle rc;
		// The clip leaves out the left margin, the right margin and the bottom Y_OFS band.
		rc = new Rectangle(X_OFS,0,m_dm_Width,ly);
		g.setClip(rc);
	
		int LineCntMax=0;
	
		// Page 1 covers rows 0 to PRT_MAX_ROW-1 and page n starts at (n-1)*PRT_MAX_ROW. E.g. with
		// 83 per page and 200 rows, page 3 starts at row 166 and prints 34 lines.
		if( m_PageCount<=1 ) {
			keyPos=0;
			if( p_ListRec_Row>PRT_MAX_ROW ) {
				LineCntMax = PRT_MAX_ROW;
			} else {
				LineCntMax = p_ListRec_Row;
			};
			m_PageCount = 1;
		} else {
			keyPos = (m_PageCount-1)*PRT_MAX_ROW;
			LineCntMax= p_ListRec_Row-((m_PageCount-1)*PRT_MAX_ROW);
			if( LineCntMax>PRT_MAX_ROW ) {
				LineCntMax = PRT_MAX_ROW;
			}
		};
	//=================================================
	// タイトル
	//=================================================
		int x1,y1,y2,x2;
		x1 = X_OFS;
		y1 = Y_OFS + font_h*LineCnt;
		// The main title is drawn one line above the subtitle.
		g.drawString(p_MainTitle,x1,y1-font_h);
		g.drawString(p_SubTitle,x1,y1);
		++LineCnt;
		// Later pages repeat the header from p_Title and p_x_wigth, which are only filled while
		// row 0 is drawn. Page 1 must therefore print first. Only the p_x_wigth_cnt slots that
		// row 0 filled are repeated, as hidden columns leave the rest empty.
		if( m_PageCount>1 ) {
			LineCnt +=1;
			for( int i=0; i<p_x_wigth_cnt; ++i ) {
				x1 = p_x_wigth[i];
				y1 = Y_OFS + font_h*LineCnt;
				y2 = Y_OFS + font_h*(LineCnt+1);
				g.drawString(p_Title[i],x1+font_w2+X_NEXT,y1);
				y1 = Y_OFS + font_h*LineCnt + hoseiA;
				y2 = Y_OFS + font_h*(LineCnt+1) + hoseiA;
				g.drawLine(x1+X_NEXT,y1,x1+X_NEXT,y2);
			}
			y1 = Y_OFS + font_h*LineCnt + hoseiA;
			g.drawLine(p_x_wigth[0]+X_NEXT,y1,p_x_wigth[p_x_wigth_cnt]+X_NEXT,y1);
		}
		// s_xx is the running left x where the next column of the row starts.
		int i,s_xx=0;
		p_x_wigth_cnt=0;
		for( int lp=0; lp<LineCntMax; ++lp ) {
			LineCnt += 1;
			i = keyPos + lp;
			String szBuff = "";
			for( int j=0; j<p_Lists.nCol; ++j ) {
				if( j==0 ) {
						szBuff = "";
					// Row 0's nPos for the last data column decides whether that column leads the
					// row.
					if( p_Lists.lrRec[0].nPos[p_Lists.nCol - 1] != - 1) {
						szBuff = p_Lists.lrRec[i].szName[p_Lists.nCol - 1];
						x1 = X_OFS;
						s_xx = x1;
						y1 = Y_OFS + font_h*LineCnt;
						g.drawString(szBuff,x1+font_w2+X_NEXT,y1);
						if( i==0 ) {
							p_Title[0] = szBuff;
						}
						// 最終項目
						int nWidth = p_Lists.lrRec[0].nWidth[p_Lists.nCol - 1]*font_w/p_FontSize;
						x2 = x1+nWidth+font_w2;
						s_xx = x2;
						y2 = Y_OFS + font_h*LineCnt + hoseiA;
						g.drawLine(x1+X_NEXT,y2,x2+X_NEXT,y2);
						p_x_wigth[0] = x1;
						p_x_wigth[1] = x1+nWidth+font_w2;
					} else {
						// Hidden, it leaves an empty slot 0 and the row still starts at the margin.
						s_xx = X_OFS;
						p_x_wigth[0] = X_OFS;
						p_x_wigth[1] = X_OFS;
						p_Title[0] = "";
					}
				}else{
					szBuff = "";
					int k;
					// Output slot j shows the data column whose row-0 nPos is j-1. A slot with no
					// such column draws nothing and leaves s_xx where it was.
					for(k=0; k<p_Lists.nCol-1; ++k ) {
						if( p_Lists.lrRec[0].nPos[k] == j-1 ) {
							p_x_wigth_cnt = j+1;
							szBuff = p_Lists.lrRec[i].szName[k];
							// １項目
							int nWidth = p_Lists.lrRec[0].nWidth[k]*font_w/p_FontSize;
							x1 = s_xx;
							s_xx = x1;
							y1 = Y_OFS + font_h*LineCnt;
							// Narrows the clip to the cell so long text is cut at its width, and
							// then restores the page clip.
							g.clipRect(x1+X_NEXT,y1-font_h,nWidth,font_h);

							g.drawString(szBuff,x1+font_w2+X_NEXT,y1);
							g.setClip(rc);

							   // A cell ending past the printable right edge sets bNext, so PrtOut
							   // prints another sheet shifted left. E.g. with margin 40 and width
							   // 515, a cell at 500 wide 80 ends at 580, past 555.
							   if( x1+nWidth+X_NEXT>m_dm_Width+X_OFS ) {
								bNext = true;				// 頁数をたす
							}
							x2 = x1+nWidth+font_w2;
							s_xx = x2;
							y2 = Y_OFS + font_h*LineCnt + hoseiA;
							g.drawLine(x1+X_NEXT,y2,x2+X_NEXT,y2);
							if( i==0 ) {
								p_Title[j] = szBuff;
		System.out.println("p_Title=["+j+"]="+szBuff);
								// Column edges are recorded from row 0 only, which is printed on
								// page 1.
								p_x_wigth[j+1] = x2;
							}
							break;
						}
					}
				}
			}
			}
		// Vertical dividers run at each recorded edge from the line below the subtitle down to the
		// last printed row, with a top border across them.
		for( i=0; i<=p_x_wigth_cnt; ++i ) {
			x1 = p_x_wigth[i];
			y1 = Y_OFS + font_h*2;
			y2 = Y_OFS + font_h*LineCnt + hoseiA;
			g.drawLine(x1+X_NEXT,y1,x1+X_NEXT,y2);
		}
		y1 = Y_OFS + font_h*2;
		g.drawLine(p_x_wigth[0]+X_NEXT,y1,p_x_wigth[p_x_wigth_cnt]+X_NEXT,y1);
	
		return bNext;
	}
}
