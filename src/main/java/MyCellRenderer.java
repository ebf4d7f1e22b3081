/*
 * Draws each column header cell with the table header's colours and font on this one label, which
 * is returned for every cell.
 */
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Column header renderer that keeps a header's border, font and colours.
 */
class MyCellRenderer extends DefaultTableCellRenderer
{
	public Component getTableCellRendererComponent(JTable table,Object value,boolean isSelected,boolean hasFocus,int row,int column)
	{
		JTableHeader header = table.getTableHeader();
		setForeground(header.getForeground());
		setBackground(header.getBackground());
		setFont(header.getFont());
		setBorder(UIManager.getBorder("TableHeader.cellBorder"));
		// A null header value shows as empty text rather than failing on toString.
		setText((value == null) ? "" : value.toString());
		return( this );
	}
}
