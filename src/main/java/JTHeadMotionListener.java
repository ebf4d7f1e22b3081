import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Any drag sets nMouse; JTHeadMouseListener checks it on release, then clears it.
 */
final class JTHeadMotionListener extends MouseMotionAdapter {
  private final Haccp haccp;

  JTHeadMotionListener(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseDragged(final MouseEvent e) {
    haccp.nMouse =1;
  }

}
