/*
 * Hands each item state change event straight to haccp.chkBoxsItemActionPerformed and does no
 * other work.
 */
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ChkBoxItemListener4 implements ItemListener {
  private final Haccp haccp;

  ChkBoxItemListener4(Haccp haccp) {
      this.haccp=haccp;
  }
  public void itemStateChanged(final ItemEvent evt) {
    haccp.chkBoxsItemActionPerformed(evt);
  }

}
