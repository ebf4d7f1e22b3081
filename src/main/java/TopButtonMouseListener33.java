import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls haccp.topButtonClicked when a mouse button is released, not on click; other mouse events
 * are ignored.
 */
final class TopButtonMouseListener33 extends MouseAdapter {
  private final Haccp haccp;

  TopButtonMouseListener33(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.topButtonClicked(evt);
  }

}
