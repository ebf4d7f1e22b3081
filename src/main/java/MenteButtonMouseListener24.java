import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls haccp.menteButtonClicked when a mouse button is released, not on click; other mouse events
 * are ignored.
 */
final class MenteButtonMouseListener24 extends MouseAdapter {
  private final Haccp haccp;

  MenteButtonMouseListener24(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.menteButtonClicked(evt);
  }

}
