/**
 * Per-column positions and widths for a named list, sized to nc, with nSort starting at -1.
 */
class ListDsp
{
	public int nCol;
	public int nPos[];
	public int nWidth[];
	public int nSort;		// ソート区分 -1:ソートなし
	public String szFName;

	public ListDsp(String fname,int nc)
	{
		nCol = nc;
		nPos = new int[nc];
		nWidth = new int[nc];
		szFName = fname;

		nSort = -1;
	}
}
