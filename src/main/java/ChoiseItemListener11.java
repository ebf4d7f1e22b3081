/*
 * Hands each item state change event to haccp.choiseItemStateChanged, passing the event along as
 * received.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChoiseItemListener11 implements ItemListener {
  private final Haccp haccp;

  ChoiseItemListener11(Haccp haccp) {
      this.haccp=haccp;
  }
  
  public void itemStateChanged(final ItemEvent evt) {
      haccp.choiseItemStateChanged(evt);
  }

}
