/*
 * Acts on mouse release only, handing the event to haccp.divButtonClicked; other mouse events are
 * ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DivButtonMouseListener46 extends MouseAdapter {
  private final Haccp haccp;

  DivButtonMouseListener46(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.divButtonClicked(evt);
  }

}
