package fad.swingXt.graphics;

import java.awt.GraphicsEnvironment;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Image helpers.
 */
public final class Graphics
{
	private Graphics()
	{
	}

	/**
	 * @return a translucent image in the screen's format, or ARGB where there is no screen
	 */
	public static BufferedImage createCompatibleImage(int width, int height)
	{
		if (GraphicsEnvironment.isHeadless())
			return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
	}
}
