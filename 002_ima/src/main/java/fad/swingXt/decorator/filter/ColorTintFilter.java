package fad.swingXt.decorator.filter;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Mixes a colour into an image: a mix of 0 leaves it, 1 paints it in the colour, keeping its
 * transparency.
 */
public class ColorTintFilter extends RGBImageFilter
{
	private Color color = Color.GRAY;
	private float mix = 0.5f;

	public ColorTintFilter()
	{
		canFilterIndexColorModel = true;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setMix(float mix)
	{
		this.mix = mix;
	}

	@Override
	public int filterRGB(int x, int y, int rgb)
	{
		int r = (int) (((rgb >> 16) & 0xff) * (1 - mix) + color.getRed() * mix);
		int g = (int) (((rgb >> 8) & 0xff) * (1 - mix) + color.getGreen() * mix);
		int b = (int) ((rgb & 0xff) * (1 - mix) + color.getBlue() * mix);
		return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
	}
}
