/*
 * Connectors that copy an Action element's attribute values onto the Action its node holds. Name,
 * tooltip, icons and selection go under the standard Action keys. Enabled state comes from
 * "disabled". Attributes handled outside the action are stored under their own attribute name.
 */
package fad.swingXt.fuml.attr;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.swingXt.action.Swing_action_base;

import java.awt.Image;

import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * The attributes of an Action element. Those whose effect lies with the action's controller or
 * its view (update, doCommand, align, conditional) are kept as properties of the action under
 * their own name.
 */
public final class ActionAttributes
{
	private ActionAttributes()
	{
	}

	private static Action action(fad.markup.Node n)
	{
		return (Action) n.object();
	}

	/**
	 * Gives null where Types.decodeImage finds no image for the path, so the icon key is then put
	 * with null.
	 */
	private static ImageIcon icon(fad.markup.Node n, String path)
	{
		Image image = Types.decodeImage(path, n);
		return image == null ? null : new ImageIcon(image);
	}

	public static final Attr_connector nameConnector = (n, a, v) -> action(n).putValue(Action.NAME, v);
	public static final Attr_connector tooltipConnector = (n, a, v) -> action(n).putValue(Action.SHORT_DESCRIPTION, v);
	/**
	 * Inverted: disabled="true" disables the action, and any value that Types.bool reads as false
	 * enables it.
	 */
	public static final Attr_connector disabledConnector = (n, a, v) -> action(n).setEnabled(!Types.bool(v));
	public static final Attr_connector selectedConnector = (n, a, v) -> action(n).putValue(Action.SELECTED_KEY, Types.bool(v));
	public static final Attr_connector imageConnector = (n, a, v) -> action(n).putValue(Action.SMALL_ICON, icon(n, v));
	public static final Attr_connector selectedImageConnector = (n, a, v) -> action(n).putValue("selectedImage", icon(n, v));
	/**
	 * Only this connector needs the node's object to be a Swing_action_base; the cast fails for
	 * any other Action.
	 */
	public static final Attr_connector asyncConnector = (n, a, v) -> ((Swing_action_base) n.object()).setAsyncExecutionEnabled(Types.bool(v));
	/**
	 * The key is the attribute name a itself, so the action's controller looks the flag up under
	 * that name.
	 */
	public static final Attr_connector updateConnector = (n, a, v) -> action(n).putValue(a, Types.bool(v));
	public static final Attr_connector conditionalConnector = (n, a, v) -> action(n).putValue(a, Types.bool(v));
	public static final Attr_connector doCommandConnector = (n, a, v) -> action(n).putValue(a, v);
	public static final Attr_connector alignConnector = (n, a, v) -> action(n).putValue(a, v);
}
