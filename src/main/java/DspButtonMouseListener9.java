/*
 * On each mouse release hands the event to haccp.dspButtonClicked; press, click and motion events
 * are ignored.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DspButtonMouseListener9 extends MouseAdapter {
  private final Haccp haccp;

  DspButtonMouseListener9(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void mouseReleased(final MouseEvent evt) {
    haccp.dspButtonClicked(evt);
  }

}
