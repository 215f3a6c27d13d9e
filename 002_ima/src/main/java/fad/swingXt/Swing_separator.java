/*
 * Swing_separator is a JSeparator whose UI comes from the look-and-feel addon registry, where its
 * static block registers a Swing_separator_ui addon when the class loads.
 */
package fad.swingXt;

import fad.swingXt.plaf.Swing_laf_addon_registry;
import fad.swingXt.plaf.Swing_separator_ui;

import javax.swing.JSeparator;
import javax.swing.plaf.SeparatorUI;

/**
 extension of JSeparator
 */
public class Swing_separator extends JSeparator {
  public static final String UI_CLASS_ID = "SeparatorUI";

  static {
    Swing_laf_addon_registry.put_addon(new Swing_separator_ui());
  }

  @Override
  public void updateUI() {
    setUI((SeparatorUI) Swing_laf_addon_registry.getUI(this));
  }

  @Override
  public SeparatorUI getUI() {
    return (SeparatorUI) ui;
  }

  @Override
  public void setUI(SeparatorUI ui) {
    super.setUI(ui);
  }


}
