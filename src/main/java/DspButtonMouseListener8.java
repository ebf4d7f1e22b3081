/*
 * Calls haccp.dspButtonClicked on mouse release with the event; all other mouse events fall
 * through as no-ops.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DspButtonMouseListener8 extends MouseAdapter {
  private final Haccp haccp;

  DspButtonMouseListener8(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.dspButtonClicked(evt);
  }

}
