package fad.swingXt;

import java.awt.Dimension;

/**
 * Sizes given for a screen of 96 dpi, scaled to the screen in use.
 */
public final class Swing_dimension
{
	private Swing_dimension()
	{
	}

	public static Dimension create(Dimension dimension)
	{
		return new Dimension(Swing.scale(dimension.width), Swing.scale(dimension.height));
	}
}
