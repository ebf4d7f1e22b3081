/*
 * Reads a layout text file into at most MAX_N LayOutRec records and finds them again by name. Text
 * after # on a line is dropped. A line is used only if it starts with < and contains >. The text
 * between them is the record name, and the text after > is split on commas and stored by position,
 * with the name's suffix deciding what each position means. FindRec searches only the first nCnt
 * records the constructor filled.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

class LayOut 
{
	public int nCnt;					// レコード数

	static int MAX_N = 400;				// 最大レコード数
	public LayOutRec LyRec[] = new LayOutRec[MAX_N];

	//column=タグフィールド名
	//column2=表示文字列
	//column3=ﾌｫｰﾗﾊﾞ
	//leftX
	//topY
	//フォーラバ幅（右端）
	//フォーラバ高さ（下端）
	//TooltipText
	//Tooltip位置X
	//Tooltip位置Y
	//Tooltip幅（右端）
	//Tooltip高さｈ（下端）

	//コンストラクタ．．・パラメータの項目を保持
	public LayOut(String fname)
	{
		byte byDataBuff[];
		int nDataLen;
		String szLine,szData;
		int i,n;

		try {
			File fI = new File(fname);

			// The whole file goes into a buffer the size of the file through one read call, and
			// nDataLen is what that call returned. The bytes are decoded with the platform default
			// charset.
			byDataBuff = new byte[(int) fI.length()];

			FileInputStream fin = new FileInputStream(fI);
			try {
				nDataLen = fin.read(byDataBuff);
			} finally {
				fin.close();
			}
			// Lines are split on any run of CR and LF characters, so CRLF counts as one break and
			// blank lines give no token.
			StringTokenizer stReadData = new StringTokenizer(new String(byDataBuff,0,nDataLen), "\r\n");

			// 次のデータがないかの判定
			nCnt = 0;
			while(stReadData.hasMoreTokens()) {
				// 行データを保存
				szLine = stReadData.nextToken();

				//コメントを排除（#以降はコメントとして扱う。）
				n = szLine.indexOf( "#" );
				if( n>=0 )
					szLine = szLine.substring(0,n);
				// Leading spaces before < also cause the line to be skipped.
				if( !szLine.startsWith("<") )	continue;
				n = szLine.indexOf(  ">" );
				if( n<0 )						continue;
				// Records past MAX_N are not read.
				if( nCnt>=MAX_N )				break;

				//ファイルから読み込んだ値を格納
				LyRec[nCnt] = new LayOutRec();
				// The name runs up to the first >, e.g. "<TOPBACK>a.gif" gives the name TOPBACK.
				LyRec[nCnt].szName = szLine.substring(1,n);
				// Empty fields are skipped by this tokenizer, so "a,,b" gives two tokens and b
				// lands in field 1, not field 2.
				StringTokenizer stKeyData = new StringTokenizer(szLine.substring(n+1), ",");
				i = 0;
				while(stKeyData.hasMoreTokens()) {
					szData = stKeyData.nextToken();
					// AREABK and COMBBK take fields 0-2 as r, g, b and ignore the rest. The numbers
					// are trimmed, so " 12" reads as 12.
					if( LyRec[nCnt].szName.endsWith("AREABK") ) {
						switch(i) {
						case 0:
							LyRec[nCnt].r = Integer.parseInt(szData.trim());
							break;
						case 1:
							LyRec[nCnt].g = Integer.parseInt(szData.trim());
							break;
						case 2:
							LyRec[nCnt].b = Integer.parseInt(szData.trim());
							break;
						}
						i++;
						continue;
					}
					if( LyRec[nCnt].szName.endsWith("COMBBK") ) {
						switch(i) {
						case 0:
							LyRec[nCnt].r = Integer.parseInt(szData.trim());
							break;
						case 1:
							LyRec[nCnt].g = Integer.parseInt(szData.trim());
							break;
						case 2:
							LyRec[nCnt].b = Integer.parseInt(szData.trim());
							break;
						}
						i++;
						continue;
					}
					// This test must come before the BACK test, because STARTUP_BACK also ends
					// with BACK. Field 0 here is the image name, kept untrimmed, and fields 1 and
					// 2 are w and h.
					if( LyRec[nCnt].szName.endsWith("STARTUP_BACK") ) {
						switch(i) {
						case 0:
							LyRec[nCnt].szImg1 = szData;
							break;
						case 1:
							LyRec[nCnt].w = Integer.parseInt(szData.trim());
							break;
						case 2:
							LyRec[nCnt].h = Integer.parseInt(szData.trim());
							break;
						}
						i++;
						continue;
					}
					// Other names ending in BACK keep field 0 untrimmed as szImg1, and their later
					// fields fall through to the general layout below.
					if( LyRec[nCnt].szName.endsWith("BACK") == true ) {
						if( i == 0 ) {
							LyRec[nCnt].szImg1 = szData;
							i++;
							continue;
						}
					}
					// General layout: fields 0-2 are image names, 3-6 are x, y, w and h, 7 is the
					// tooltip text, and 8-11 are the tooltip rectangle. Fields past 11 are
					// ignored. A non-numeric value makes parseInt throw NumberFormatException,
					// which the IOException handler does not catch.
					szData = szData.trim();
					switch(i) {
					case 0:
						LyRec[nCnt].szImg1 = szData;
						break;
					case 1:
						LyRec[nCnt].szImg2 = szData;
						break;
					case 2:
						LyRec[nCnt].szImg3 = szData;
						break;
					case 3:
						LyRec[nCnt].x = Integer.parseInt(szData);
						break;
					case 4:
						LyRec[nCnt].y = Integer.parseInt(szData);
						break;
					case 5:
						LyRec[nCnt].w = Integer.parseInt(szData);
						break;
					case 6:
						LyRec[nCnt].h = Integer.parseInt(szData);
						break;
					case 7:
						LyRec[nCnt].szTip = szData;
						break;
					case 8:
						LyRec[nCnt].tx = Integer.parseInt(szData);
						break;
					case 9:
						LyRec[nCnt].ty = Integer.parseInt(szData);
						break;
					case 10:
						LyRec[nCnt].tw = Integer.parseInt(szData);
						break;
					case 11:
						LyRec[nCnt].th = Integer.parseInt(szData);
						break;
					}
					i++;
				}
				// A line with nothing after > still counts as a record, with every field left at
				// its default.
				nCnt++;
			};
		} catch(IOException e) {
			System.out.println("ERR");
		}
	}

	/**
	 * Case-sensitive exact match on the name. With duplicate names the first record wins, and null
	 * is returned when no name matches.
	 */
	public LayOutRec FindRec(String szName)
	{
		int i;
		for( i=0; i<nCnt; i++ )
			if( szName.compareTo(LyRec[i].szName) == 0 )
				break;
		if( i>=nCnt )
			return( null );
		return( LyRec[i] );
	}
}
