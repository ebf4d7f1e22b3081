import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Forwards each tree selection change to haccp.treeDivValueChanged, passing the event along as
 * received, and does nothing else.
 */
final class TreeDivSelectionListener43 implements TreeSelectionListener {
  private final Haccp haccp;

  TreeDivSelectionListener43(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void valueChanged(final TreeSelectionEvent evt) {
    haccp.treeDivValueChanged(evt);
  }

}
