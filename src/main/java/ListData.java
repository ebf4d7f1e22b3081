/*
 * Loads a comma-separated file into ListRec rows, with row 0 as the header, and sorts the data
 * rows by one column. getData takes the column count from the first line and fills every row to
 * that count, reading at most 500 lines. A header cell containing \% marks a column whose data
 * cells get a formatted copy in szFormat. csort orders rows 1 onward by those szFormat strings, so
 * the header stays at row 0.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;

class ListData
{
	public int nCol;
	public int nRow;
	/**
	 * Fixed at 500 rows, so getData stops after 500 lines.
	 */
	public ListRec lrRec[] = new ListRec[500];
	public String szFName;

	public ListData()
	{
		nCol = 0;
		nRow = 0;
	}

	//コンストラクタ．．一覧データを読む
	public ListData(String szPath,String fname)
	{
		getData(szPath,fname);
	}

	//ファイルの内容を読み込み、ListRecの配列lrRec[]に保存
	//i:String szPath,fname:ﾌｧｲﾙﾊﾟｽ／output:ListRec	lrRec[]	項目毎の配列
	public void getData(String szPath,String fname)
	{
		byte byDataBuff[];
		int nDataLen;
		String szLine,szItem,szBuff;
		int i,n,j;

		nCol = 0;
		nRow = 0;
		szFName = fname;

		try {
			File fI = new File(szPath+fname);

			byDataBuff = new byte[(int) fI.length()];

			FileInputStream fin = new FileInputStream(fI);
			try {
				nDataLen = fin.read(byDataBuff);
			} finally {
				fin.close();
			}
			//byDataBuff・・ﾌｧｲﾙﾃﾞｰﾀ
			//nDataLeﾝ・・ﾌｧｲﾙﾃﾞｰﾀの大きさ

			StringTokenizer stReadData = new StringTokenizer(new String(byDataBuff,0,nDataLen), "\r\n");
			//stReadData・・CR/LFでトークンとする
			nRow = 0;
			// 次のデータがないかの判定
			while(stReadData.hasMoreTokens()) {
				//1行データ szLine に保存
				szLine = stReadData.nextToken();
				//1行目で列数を数える
				if( nRow==0 ) {
					// Commas come back as tokens. Fields are counted as the parser below reads
					// them, empty ones too, so a header of "a,,b" gives nCol 3.
					StringTokenizer stItemData = new StringTokenizer(szLine, ",", true);
					nCol = 0;
					szBuff = ",";
					while(stItemData.hasMoreTokens()) {
						szItem = stItemData.nextToken();
						if( szItem.compareTo(",")!=0 || szBuff.compareTo(",")==0 )
							nCol++;
						// A trailing comma adds no column, so "a," gives nCol 1, while a leading
						// comma counts an empty first field, so ",a" gives 2.
						szBuff = ( szItem.compareTo(",")==0 && szBuff.compareTo(",")==0 ) ? "" : szItem;
					}
				}

				//トークン列数設定
				lrRec[nRow] = new ListRec(nCol);

				StringTokenizer stItemData = new StringTokenizer(szLine, ",", true);
				i = 0;
				szBuff = ",";
				while(stItemData.hasMoreTokens()) {
					//項目トークン取得
					szItem = stItemData.nextToken();

					// Each slot's nPos starts as its own index, and row 0's values are later read
					// as the column order for display and printing.
					lrRec[nRow].nPos[i] = i;
					if( szItem.compareTo(",")==0 ) {
						// 連続したカンマは空の項目
						if( szBuff.compareTo(",")==0 ) {
							lrRec[nRow].szName[i] = "";
							szBuff = "";
							i++;
						} else {
							szBuff = szItem;
						}
						continue;
					} else {
						szBuff = szItem;
						lrRec[nRow].szName[i] = szItem;
						i++;
					}
				}
				// Short rows are padded with empty strings, so each row has nCol names and
				// positions.
				for( ; i<nCol; i++ ) {
					lrRec[nRow].szName[i] = "";
					lrRec[nRow].nPos[i] = i;
				}
				nRow++;
				if( nRow>=500 )
					break;
			};
		} catch(IOException e) {
			System.out.println("ERR");
		}

		//行数が0だったら、終了
		if( nRow==0 )		return;
		//見出しに書式指定（\%）がある列を整形
		for( i=0; i<nCol; i++ ) {
			// n>0 is required, so a \% at the very start of a header is not treated as a format.
			// The format spec is the text after the two characters \ and %.
			n = lrRec[0].szName[i].indexOf("\\%");
			// The header's szFormat keeps the full text, spec included, because it is copied
			// before the header is cut.
			lrRec[0].szFormat[i] = lrRec[0].szName[i];
			for( j=1; j<nRow; j++ ) {
				lrRec[j].szFormat[i] = lrRec[j].szName[i];
				if( n>0 ) {
					FormatBuff fb =new FormatBuff(lrRec[0].szName[i].substring(n+2),lrRec[j].szName[i]);
					lrRec[j].szFormat[i] = fb.toString();
				}
			}
			// The cut also drops the character just before the backslash, e.g. "Amt \%x" becomes
			// "Amt".
			if( n>0 )
				lrRec[0].szName[i] = lrRec[0].szName[i].substring(0,n-1);
		}
	}

	//i:ソート項目／output:swap(実際の配列)
	//再帰的に呼出し、ソートの処理
	private void qsort(int li,int ri,int c,int op)
	{
		// Sorts rows li..ri in place by szFormat[c], partitioning around the middle row's value
		// and recursing on both sides. op>0 sorts ascending, otherwise descending. The comparison
		// is String.compareTo, so "10" sorts before "9".
		ListRec b;
		int l,r,p;
		String vp;

		l = li;
		r = ri;
		p = (li+ri)/2;
		vp = lrRec[p].szFormat[c];
		while(l<=r) {
			if( op>0 ) {
				while(lrRec[l].szFormat[c].compareTo(vp)<0) l++;
				while(lrRec[r].szFormat[c].compareTo(vp)>0) r--;
			} else {
				while(lrRec[l].szFormat[c].compareTo(vp)>0) l++;
				while(lrRec[r].szFormat[c].compareTo(vp)<0) r--;
			}
			if( l<=r ) {
				b = lrRec[l]; lrRec[l] = lrRec[r]; lrRec[r] = b;
				l++; r--;
			}
		}
		if( r>li ) qsort(li,r,c,op);
		if( l<ri ) qsort(l,ri,c,op);
	}

	//i:ソート項目
	//ソート項目を決定し、qsort();を呼出し、ソートの処理
	public void csort(int col)
	{
		//ソート処理
		// A list that failed to load has no rows and nothing to sort.
		if( nRow==0 )		return;
		// col is 1-based and signed, and must not be zero: csort(3) sorts column 2 ascending and
		// csort(-3) sorts column 2 descending. Sorting starts at row 1, so the header stays put.
		if( col>0 )		qsort(1,nRow-1,col-1,+1);
		else			qsort(1,nRow-1,col*-1-1,-1);
	}

	/**
	 * The parameters shadow the fields of the same names, so this indexes by the arguments.
	 */
	public String getName(int nRow,int nCol)
	{
		return( lrRec[nRow].szName[nCol] );
	}
}
