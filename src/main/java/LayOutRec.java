/**
 * One record of the layout file: three images, the bounds, an optional tooltip image with its
 * bounds, and the colour of the AREABK and COMBBK records. szTip stays null unless the line gives
 * one.
 */
class LayOutRec
{
	public String	szName;
	public String	szImg1;
	public String	szImg2;
	public String	szImg3;
	public int		x;
	public int		y;
	public int		w;
	public int		h;
	public String	szTip;
	public int		tx;
	public int		ty;
	public int		tw;
	public int		th;
	public int		r;
	public int		g;
	public int		b;
}
