package fad.swingXt.markup.attribute;

import fad.lang.Types;
import fad.markup.Attr_connector;

import javax.swing.JLabel;

/**
 * The alignment attributes of a label: left, center, right, leading, trailing; top, center,
 * bottom.
 */
public final class LabelAttributes
{
	private LabelAttributes()
	{
	}

	public static final Attr_connector horizontalAlignmentConnector =
			(n, a, v) -> ((JLabel) n.object()).setHorizontalAlignment(Types.decodeConstant(v));
	public static final Attr_connector verticalAlignmentConnector =
			(n, a, v) -> ((JLabel) n.object()).setVerticalAlignment(Types.decodeConstant(v));
}
