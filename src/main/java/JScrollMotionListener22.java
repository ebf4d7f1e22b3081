import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Any drag sets nMouse; JTHeadMouseListener21 checks it on release, then clears it.
 */
final class JScrollMotionListener22 extends MouseMotionAdapter {
  private final Haccp haccp;

  JScrollMotionListener22(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseDragged(final MouseEvent e) {
    haccp.nMouse =1;
  }

}
