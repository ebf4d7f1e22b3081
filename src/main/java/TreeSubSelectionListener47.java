import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Forwards each tree selection change to haccp.treeSubValueChanged, passing the event along as
 * received, and does nothing else.
 */
final class TreeSubSelectionListener47 implements TreeSelectionListener {
  private final Haccp haccp;

  TreeSubSelectionListener47(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void valueChanged(final TreeSelectionEvent evt) {
    haccp.treeSubValueChanged(evt);
  }

}
