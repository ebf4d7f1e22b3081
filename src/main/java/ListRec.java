/**
 * One list row: nc cell names, their formatted copies, and per-cell position and width values.
 */
class ListRec
{
	public int		nCol;
	public String	szName[];
	public String	szFormat[];
	public int		nPos[];
	public int		nWidth[];

	public ListRec(int nc)
	{
		nCol = nc;
		szName = new String[nc];
		szFormat = new String[nc];
		nPos = new int[nc];
		nWidth = new int[nc];
	}
}
