/*
 * Calls haccp.expButtonClicked when a mouse button is released, not on click; other mouse events
 * are ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpButtonMouseListener40 extends MouseAdapter {
  private final Haccp haccp;

  ExpButtonMouseListener40(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.expButtonClicked(evt);
  }

}
