/*
 * When the window is closing, calls haccp.exitForm with the event; other window events do nothing.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ExitWindowListener48 extends WindowAdapter {
  private final Haccp haccp;

  ExitWindowListener48(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void windowClosing(final WindowEvent evt) {
    haccp.exitForm(evt);
  }

}
