/*
 * Shows a ListData in a Swing table with the header row left out of the data. Table column numbers
 * are mapped to data columns through row 0's nPos, and no cell can be edited.
 */
import javax.swing.table.AbstractTableModel;

class NotEditModel extends AbstractTableModel
{
	ListData ld;

	public NotEditModel(ListData ld)
	{
		this.ld = ld;
	}
	
	/**
	 * Row 0 is the header, so table row r reads data row r+1.
	 */
	public int getRowCount()
	{
		if( ld.nRow<1 )
			return( 0 );
		return( ld.nRow-1 );
	}
	
	/**
	 * The count is the first table column number that no data column maps to. Only columns 0 to
	 * nCol-2 are searched. E.g. with nCol 4 and nPos {0,1,-1}, the result is 2.
	 */
	public int getColumnCount()
	{
		int nColCnt = 0;
		for( nColCnt=0; nColCnt<ld.nCol-1; nColCnt++ )
		{
			int i;
			for( i=0; i<ld.nCol-1; i++ )
				if( ld.lrRec[0].nPos[i] == nColCnt )
					break;
			if( i>=ld.nCol-1 )
				return( nColCnt ); 
		}
		return( nColCnt );
	}

	public Object getValueAt(int row,int col)
	{
		if( ld.nRow<1 )
			return( null );
		// The first data column whose nPos equals col supplies the value, or null is returned when
		// none matches.
		for( int i=0; i<ld.nCol-1; i++ )
			if( ld.lrRec[0].nPos[i] == col )
				return( ld.lrRec[row+1].szName[i] );
		return( null );
	}

	public String getColumnName(int col)
	{
		if( ld.nRow<1 )
			return( "" );
		for( int i=0; i<ld.nCol-1; i++ )
			if( ld.lrRec[0].nPos[i] == col )
				return( ld.lrRec[0].szName[i] );
		return( "" );
	}

	public Class getColumnClass(int col)
	{
		if( ld.nRow<1 )
			return( null );
		return( String.class );
	}

	public boolean isCellEditable(int row,int col)
	{
		return( false );
	}

	public void setValueAt(Object value,int row,int col)
	{
		if( ld.nRow<1 )
			return;
		for( int i=0; i<ld.nCol-1; i++ )
			if( ld.lrRec[0].nPos[i] == col )
			{
				// Writes straight into the shared ListData row.
				ld.lrRec[row+1].szName[i] = (String)value;
				break;
			}
	}
}
