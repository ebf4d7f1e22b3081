import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Each action event from whatever source this listener is registered with calls haccp.TimerSub
 * with that event.
 */
final class TimerActionListener implements ActionListener {
  private final Haccp haccp;

  TimerActionListener(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void actionPerformed(final java.awt.event.ActionEvent e) {
      haccp.TimerSub(e);
  }

}
