/*
 * Handles clicks only, passing them to haccp.JTHeadMouseClicked; no drag or release handling
 * happens here.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class JTHeadMouseListener20 extends MouseAdapter {
  private final Haccp haccp;

  JTHeadMouseListener20(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseClicked(final MouseEvent e) {
    haccp.JTHeadMouseClicked(e);
  }

}
