import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Acts on mouse release only, forwarding the event to haccp.menuButtonClicked; other mouse events
 * are ignored.
 */
final class MenuButtonMouseListener37 extends MouseAdapter {
  private final Haccp haccp;

  MenuButtonMouseListener37(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.menuButtonClicked(evt);
  }

}
