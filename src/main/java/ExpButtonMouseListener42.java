/*
 * Acts on mouse release only, forwarding the event to haccp.expButtonClicked; other mouse events
 * are ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpButtonMouseListener42 extends MouseAdapter {
  private final Haccp haccp;

  ExpButtonMouseListener42(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.expButtonClicked(evt);
  }

}
