/*
 * Passes each mouse click on its component to haccp.JTableMouseClicked; other mouse events are
 * ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JTableMouseListener23 extends MouseAdapter {
  private final Haccp haccp;

  JTableMouseListener23(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseClicked(final MouseEvent e) {
    haccp.JTableMouseClicked(e);
  }

}
