/*
 * Swing_stacking_glass_pane is a panel laid out with a CardLayout that stays visible only while it
 * holds at least one child. Adding or removing by index re-evaluates visibility, and AWT events it
 * receives are only printed.
 */
package fad.swingXt;

import java.awt.AWTEvent;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.AWTEventListener;

final class Swing_stacking_glass_pane extends Swing_panel implements AWTEventListener {

  /**
   * Field initializers run after the super constructor, so getLayout already returns the
   * CardLayout passed there.
   */
  private final CardLayout card_layout = (CardLayout) getLayout();

  Swing_stacking_glass_pane() {
    super(new CardLayout());
  }

  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    setVisible(getComponentCount() > 0);
  }

  @Override
  public void remove(int index) {
    super.remove(index);
    setVisible(getComponentCount() > 0);
  }

  @Override
  public void doLayout() {
    super.doLayout();
  }

  @Override
  public void setVisible(boolean value) {
    super.setVisible(value);
  }

  @Override
  public void eventDispatched(final AWTEvent e) {
    System.out.println("event dispatched " + this);
  }
}
