package fad.swingXt.plaf;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * The add-ons by UI class id; a component whose id has none gets the look and feel's UI.
 */
public final class Swing_laf_addon_registry
{
	private static final Map<String, Swing_laf_addon> addons = new ConcurrentHashMap<>();

	private Swing_laf_addon_registry()
	{
	}

	public static void put_addon(Swing_laf_addon addon)
	{
		addons.put(addon.ui_class_id(), addon);
	}

	public static ComponentUI getUI(JComponent component)
	{
		Swing_laf_addon addon = addons.get(component.getUIClassID());
		return addon != null ? addon.create_ui(component) : UIManager.getUI(component);
	}
}
