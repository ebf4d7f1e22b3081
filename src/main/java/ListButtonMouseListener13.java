import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * On mouse release passes the event to haccp.listButtonClicked; press, click and motion events do
 * nothing.
 */
final class ListButtonMouseListener13 extends MouseAdapter {
  private final Haccp haccp;

  ListButtonMouseListener13(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.listButtonClicked(evt);
  }

}
