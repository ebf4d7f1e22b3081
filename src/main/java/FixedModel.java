/*
 * Shows column nCol-1 of a ListData's rows in a Swing list, skipping row 0, so list index 0 reads
 * lrRec[1].
 */
import javax.swing.AbstractListModel;

class FixedModel extends AbstractListModel {
	ListData ld;
	
	public FixedModel(ListData s) {
		ld=s;
	}
	
	public Object getElementAt(int index) {
		if(ld.nRow<1){
			return "" ;
		}
		return ld.lrRec[index+1].szName[ld.nCol-1];
	}
	
	public int getSize() {
		if(ld.nRow<1){
			return 0 ;
		}
		return ld.nRow-1;
	}
}
