import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts on mouse release only, forwarding the event to haccp.menteButtonClicked; other mouse events
 * are ignored.
 */
final class MenteButtonMouseListener26 extends MouseAdapter {
  private final Haccp haccp;

  MenteButtonMouseListener26(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.menteButtonClicked(evt);
  }

}
