/*
 * Unlike the button listeners, reacts to mouse clicks, handing each to haccp.ExpMouseClicked.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ExpMouseListener39 extends MouseAdapter {
  private final Haccp haccp;

  ExpMouseListener39(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseClicked(final MouseEvent e) {
    haccp.ExpMouseClicked(e);
  }

}
