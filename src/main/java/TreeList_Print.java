/*
 * Prints a tree-shaped record list from a KeyData on an AWT print job, one page at a time. PrtOut
 * sizes the font and page layout from the page dimensions, works out the page count, and calls
 * getLineInfo to mark the connector lines for each record. It then calls TreeListPrintOut once per
 * page. getLineInfo must run before the first page, because TreeListPrintOut reads the line-info
 * arrays it fills. TreeListPrintOut also advances m_nKey1No across pages, so PrtOut resets it
 * first.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.PrintGraphics;
import java.awt.PrintJob;

/**
 *	ＴＲＥＥＬＩＳＴで作成されたＤＢリストのＰＲＩＮＴＯＵＴ
 *	<br>
 *	＜使い方＞
 *	<br>
 *	コンストラクタ（フレーム、キーデータ、タイトル）で生成し、PrtOut() で印刷する
 */
class  TreeList_Print	extends Panel {

	/**
	 * X方向のライン文字的サイズ
	 */
    private static final int XX_MAX =	55;
	
	//	印刷領域の開始Ｘ座標
	private int X_OFS = 0;
	//	印刷領域の開始Ｙ座標
	private int Y_OFS = 0;

	/**
	 * Page size taken from the print job in PrtOut; TreeListPrintOut uses it to place the right
	 * and bottom edges of the frame.
	 */
	private int m_dm_Width =0;
	private int m_dm_Height=0;

	//	文字幅とその半分
	private int Font_W = 0;
	private int Font_W2 = 0;
	//	文字表示領域・高さ
	private int Font_H = 0;

	//	計算された１ページの最大ライン数
	private int Y_LINE_MAX = 0;
	//	１ページの最大印刷ライン数
	private int PRT_MAX_ROW=0;
	//	明細の描画開始ライン位置
	private int Y_COUNT_OFS = 1;

	//	計算されたページ数
	private int m_PageCount = 1;
	/**
	 * Stays 1 unless PrtOut obtains a Graphics for the first page.
	 */
	private int m_MaxPage = 1;

	//	表示するKeyData
	private	KeyData		m_TreeListData = null;
	//	親フレーム
	private	Frame		p_frame;
	//	主タイトル
	private String MainTitle="";
	//	線の情報表示エリア
	private int		m_lineInfoNo1[];
	/**
	 * Per-record connector codes filled by getLineInfo: 0 means no line, 1 means first child, 2
	 * means the vertical line continues from an earlier sibling.
	 */
	private int		m_lineInfoNo2[];
	/**
	 * Top-level group counter advanced each time a group header is printed; it carries over from
	 * one page to the next.
	 */
	private int 	m_nKey1No;


	/**
	 * コンストラクタ
	*/
	public TreeList_Print() {
		}
	/**
	 * コンストラクタ
	 * @param  frame : 親フレーム
	 * @param  key : キーデータ
	 * @param  Title : タイトル
	*/
	public TreeList_Print( Frame frame,KeyData key, String Title) {
		p_frame = frame;
		m_TreeListData = key;
		MainTitle = Title;
		}
	/**
	 * コンストラクタ
	 * @param  frame : 親フレーム
	*/
	public TreeList_Print( Frame frame) {
		p_frame = frame;
		}
	/**
	 * キーデータを設定する
	 * @param  key : キーデータ
	 */
	public	void setKeyData( KeyData key)	{
		m_TreeListData = key;
	}
	/**
	 * タイトルを設定する
	 * @param  title : タイトル
	*/
	public	void setTitle( String title)	{
		MainTitle = title;
	}

	/**
	 * 印刷を実行する
	*/
	public void PrtOut() {
		int pgCount = 0;
		Graphics pg = null;
		PrintJob pjob = null;
		// Both arrays have one slot per record, so getLineInfo and TreeListPrintOut can both index
		// them by record number.
		m_lineInfoNo1 = new int[ m_TreeListData.nCnt];
		m_lineInfoNo2 = new int[ m_TreeListData.nCnt];
		m_nKey1No = 0;			//初期化
			//プリントジョブの生成
		pjob = getToolkit().getPrintJob( p_frame, "Test", null);
		if( pjob == null) return;
    		pg	= null;
		pg = pjob.getGraphics();
		if( pg != null) {
			Dimension dm;
            PrintGraphics prtg = (PrintGraphics)pg;
            dm=prtg.getPrintJob().getPageDimension();
            
	    	m_dm_Width = dm.width;
	    	m_dm_Height= dm.height;

            // The font size is derived from the page width, e.g. a width of 595 gives Font_W 10
            // and Font_H 12.
            Font_W = dm.width/XX_MAX;
			pg.setFont( new Font( "ＭＳ 明朝", Font.PLAIN, Font_W));
	    	pg.getFontMetrics();

            Font_W2 = Font_W/2;

            Font_H = Font_W+2;

			//page計算
			Y_LINE_MAX   = dm.height/	Font_H;

	   		X_OFS = (Font_W*7);
			Y_OFS = (Font_H*4);

			Y_COUNT_OFS = 3;

			//１ページのライン数
	   		PRT_MAX_ROW = Y_LINE_MAX-10;
	   
			//  最大ページ計算
			int amari;
			m_MaxPage = 0;
			// Pages are rounded up, e.g. 95 records at 40 rows a page give 2 remainder 15, so 3
			// pages; fewer records than one page still make 1 page.
			m_MaxPage = (m_TreeListData.nCnt/PRT_MAX_ROW);
			amari     = (m_TreeListData.nCnt%PRT_MAX_ROW);
			if( m_MaxPage == 0)
				m_MaxPage = 1;
			else {
				if( amari > 0)
					m_MaxPage++;
				}
			}
		// 線対応
		getLineInfo();
			
		//ページ毎に印刷する
		for( pgCount = 0; pgCount < m_MaxPage; pgCount++){ 
			// The first page reuses the Graphics obtained above; each later page asks the job for
			// a new Graphics, which starts a new page.
			if( pg == null) pg = pjob.getGraphics();
			m_PageCount = pgCount + 1;
			TreeListPrintOut( pg);
			//描画の終了
			pg.dispose(); 
		    pg.finalize();
			pg= null;
    		}
		//全ページを印刷し終わったら
		pjob.end();
		
	}
	/**
	 * 印刷イメージを作成する
	 * @param  g : Graphicsクラス
	*/
	public void TreeListPrintOut( Graphics g) {

		// step lowers each text baseline; hosei lengthens the vertical segments so they reach the
		// horizontal connectors.
		int step = 2;
        int hosei = 2;

		int font_w = 0;
		int font_h = 0;
		int font_w2 =0;
        int LineCnt ;

		int keyPos = 0;
		int LineCntMax;
	
		g.setFont( new Font( "ＭＳ 明朝", Font.PLAIN, Font_W));
		g.setColor( Color.black);

		font_w = Font_W;
		font_w2 = Font_W/2;
		font_h = Font_H;
		LineCntMax = 0;

		LineCnt = 1;
		
		//	今回表示ＤＢレコード開始番号
		if( m_PageCount <= 1) {
			keyPos = 0;
			if( m_TreeListData.nCnt > PRT_MAX_ROW)
				LineCntMax = PRT_MAX_ROW;
			else
		    	 LineCntMax = m_TreeListData.nCnt;
			m_PageCount = 1;
			}
		else {
			// Example: on page 3 with 60 rows a page, printing starts at record 120 and covers at
			// most 60 records.
			keyPos = (m_PageCount-1)*PRT_MAX_ROW;
			LineCntMax = m_TreeListData.nCnt - ((m_PageCount-1)*PRT_MAX_ROW);
			if( LineCntMax > PRT_MAX_ROW) LineCntMax = PRT_MAX_ROW;
			}

		int x1, y1, x2, y2;
		

		// Draws a rectangle that frames the printable area before any text is drawn.
		x1 = X_OFS - Font_W;
		y1 = Y_OFS;


        x2 = m_dm_Width- (Font_W*3);
        y2 = y1;
		g.drawLine( x1, y1, x2, y2);

		y2 = (m_dm_Height - Y_OFS)+Font_H/2;

		g.drawLine( x1, y1, x1, y2);
		g.drawLine( x2, y1, x2, y2);
		g.drawLine( x1, y2, x2, y2);

		g.drawString(  MainTitle, X_OFS, Y_OFS+(font_h*LineCnt)+3);

		LineCnt = Y_COUNT_OFS;

		int no2_Sy =0;
		int no2_Ey =0;
		
		int no3_Sy =0;
		int no3_Ey =0;
		
		for( int i=0; i<LineCntMax; i++) {
			int j= keyPos+i;
			x1 = X_OFS+font_w2;

			//	第一階層の縦線（前の行から続く線）
			if( m_lineInfoNo1[j]>1) {
				// Code 2 draws a vertical segment from the middle of the previous row down to this
				// row, joining it to an earlier sibling.
				no2_Sy =   Y_OFS+(font_h*(LineCnt-2))+font_h/2;
				no2_Ey =   Y_OFS+(font_h*(LineCnt-1))+font_h/2+hosei;
				g.drawLine(x1,no2_Sy, x1, no2_Ey);
				}
			//	第一階層の縦線（最初の行）
			if( m_lineInfoNo1[j]==1) {
				no2_Sy =   Y_OFS+(font_h*(LineCnt-1))+font_h/2;
				no2_Ey =   Y_OFS+(font_h*(LineCnt-1))+font_h/2+hosei;
				g.drawLine(x1,no2_Sy, x1, no2_Ey);
				}
			//	第一階層の横線
			if(  m_lineInfoNo1[j]>=1) {
				if( m_lineInfoNo2[j]==0) {
					y1 = Y_OFS+font_h*LineCnt-(font_w2-1);
					g.drawLine(x1,y1,x1+font_w*11,y1);
					}
				}
			//	第二階層の線
			if( m_lineInfoNo2[j]>0) {
				x1 = X_OFS+(font_w*12)+((font_w2-1));
				if( m_lineInfoNo2[j]>1) {
					no2_Sy =   Y_OFS+(font_h*(LineCnt-2))+font_h/2;
					no2_Ey =   Y_OFS+(font_h*(LineCnt-1))+font_h/2+hosei;
					g.drawLine(x1,no2_Sy, x1, no2_Ey);
					}
				x1 = X_OFS+(font_w*12)+((font_w2-1));
				y1 = Y_OFS+font_h*LineCnt-(font_w2-1);
				g.drawLine(x1,y1,x1+font_w*11,y1);
				}
			String str = m_TreeListData.getTitle(j);
			// An empty title ends the page early, just as it ends the scan in getLineInfo.
			if( str.length() == 0) break;
			// A top-level key that differs from the counter marks a group header; the header is
			// printed at the left margin and the counter advances.
			if( m_TreeListData.getKey( j, 0) != m_nKey1No) {
				no2_Sy = Y_OFS+(font_h*LineCnt)+font_h/2;
				g.drawString( str, X_OFS, Y_OFS+(font_h*(LineCnt))+step);
				m_nKey1No++;

				LineCnt ++;
				}
			else {
				// Rows whose second key is 0 and that are not headers draw no text and do not
				// advance LineCnt.
				if( m_TreeListData.getKey( j, 1) != 0) {
					if( m_TreeListData.getKey( j, 2) != 0) {
						x1 = X_OFS+(font_w*12)+(font_w2);
						y1 = Y_OFS+(font_h*LineCnt)-(font_w2);
						g.drawString( str, (x1+(font_w*11))+(font_w/2),
													Y_OFS+(font_h*(LineCnt))+step);
						LineCnt ++;
						}
					else {
						x1 = X_OFS+(font_w2);
						y1 = Y_OFS+(font_h*LineCnt)-(font_w2);
						g.drawString( str, ((X_OFS+(font_w))+(font_w*11)),
												Y_OFS+(font_h*(LineCnt))+step);
							
						LineCnt ++;
						no3_Sy =   Y_OFS+(font_h*(LineCnt-1))+font_h/2;
					}
				}
			}							
		}
	}
	/**
	 * キーを解析して線の情報を設定する
	*/
	private void getLineInfo()	{
		//	第一キーの番号
		int		nKey1No = 0;
		String str;
		int oldPos = 0;
		int oldPos2 = 0;

		// Walks the records in order, tracking the current group and the last first-level and
		// second-level child seen in it.
		for( int j=0; j<m_TreeListData.nCnt; j++) {
			str = m_TreeListData.getTitle( j);
			if( str.length()==0) break;
			if( m_TreeListData.getKey( j, 0) != nKey1No) {
				nKey1No ++;
				oldPos = 0;
				oldPos2 = 0;
				}
			else {
				if( m_TreeListData.getKey( j, 1) != 0) {
					if( m_TreeListData.getKey( j, 2) != 0) {				//第二階層
						if( oldPos2 > 0) {
							m_lineInfoNo2[ j] = 2;
							}
						else {
							m_lineInfoNo2[ j] = 1;
							}
						// Stores j+1 rather than j, so 0 still means no earlier sibling.
						oldPos2 = j+1;
						}
					else {													//第一階層
						if( oldPos > 0) {
							// Example: first-level children at rows 5 and 7 set rows 6 and 7 to 2,
							// so the vertical line also passes the second-level row between them.
							for( int k=oldPos; k<=j; k++) {
								m_lineInfoNo1[ k] = 2;
								}
							}
						else {
							m_lineInfoNo1[ j] = 1;
							}
						oldPos = j+1;
						oldPos2 = 0;
						}	
					}
				}
			}
		}
	}
