package fad.swingXt.fuml.attr;

import fad.app.IApplicationWindow;
import fad.lang.Types;
import fad.markup.Attr_connector;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;

/**
 * The attributes of a window element: "position" and "size" as "x,y" and "width,height",
 * "resizable", "title". The node's object is the window or the application window that holds it.
 */
public final class WindowAttributes
{
	private WindowAttributes()
	{
	}

	private static Component window(fad.markup.Node n)
	{
		return n.object() instanceof IApplicationWindow ? ((IApplicationWindow) n.object()).getComponent() : (Component) n.object();
	}

	private static int[] pair(String value)
	{
		String[] parts = value.split(",");
		return new int[] { Types.decodeInt(parts[0]), Types.decodeInt(parts[1]) };
	}

	public static final Attr_connector positionConnector = (n, a, v) -> window(n).setLocation(pair(v)[0], pair(v)[1]);
	public static final Attr_connector sizeConnector = (n, a, v) -> window(n).setSize(pair(v)[0], pair(v)[1]);
	public static final Attr_connector resizeableConnector = (n, a, v) ->
	{
		if (window(n) instanceof Dialog)
			((Dialog) window(n)).setResizable(Types.bool(v));
		else if (window(n) instanceof Frame)
			((Frame) window(n)).setResizable(Types.bool(v));
	};
	public static final Attr_connector titleConnector = (n, a, v) ->
	{
		if (window(n) instanceof Dialog)
			((Dialog) window(n)).setTitle(v);
		else if (window(n) instanceof Frame)
			((Frame) window(n)).setTitle(v);
	};
}
