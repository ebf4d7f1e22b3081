import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JTHeadMouseListener extends MouseAdapter {
  private final Haccp haccp;

  JTHeadMouseListener(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent e) {
    // The layout is redone only after a drag flagged by JTHeadMotionListener; both scroll
    // positions are saved so the view returns to them afterwards.
    if (haccp.nMouse == 1) {
      int nHbak = haccp.jScrollPane.getHorizontalScrollBar().getValue();
      int nHmax = haccp.jScrollPane.getHorizontalScrollBar().getMaximum();
      int nVbak = haccp.jScrollPane.getVerticalScrollBar().getValue();
      int nVmax = haccp.jScrollPane.getVerticalScrollBar().getMaximum();
      haccp.setHeaderSize();
      haccp.jBack.remove(haccp.jScrollPane);
      haccp.redispList();
      // The maximum must be restored before the value, because setValue clamps to the current
      // maximum.
      haccp.jScrollPane.getHorizontalScrollBar().setMaximum(nHmax);
      haccp.jScrollPane.getHorizontalScrollBar().setValue(nHbak);
      haccp.jScrollPane.getVerticalScrollBar().setMaximum(nVmax);
      haccp.jScrollPane.getVerticalScrollBar().setValue(nVbak);
    }
    // Cleared on every release so a later plain click does not redo the layout.
    haccp.nMouse =0;
  }

  public void mouseClicked(final MouseEvent e) {
    haccp.JTHeadMouseClicked(e);
  }

}
