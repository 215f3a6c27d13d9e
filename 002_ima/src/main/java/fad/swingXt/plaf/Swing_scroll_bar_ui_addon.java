package fad.swingXt.plaf;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Gives scroll bars the scroll bar UI of the look and feel in use.
 */
public class Swing_scroll_bar_ui_addon implements Swing_laf_addon
{
	@Override
	public String ui_class_id()
	{
		return "ScrollBarUI";
	}

	@Override
	public ComponentUI create_ui(JComponent component)
	{
		return UIManager.getLookAndFeelDefaults().getUI(component);
	}
}
