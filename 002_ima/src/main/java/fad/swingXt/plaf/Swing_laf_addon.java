package fad.swingXt.plaf;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Gives the UI of the toolkit's components of one UI class id, whatever the look and feel.
 */
public interface Swing_laf_addon
{
	String ui_class_id();

	ComponentUI create_ui(JComponent component);
}
