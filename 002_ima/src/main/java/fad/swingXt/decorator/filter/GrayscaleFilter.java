package fad.swingXt.decorator.filter;

import java.awt.image.RGBImageFilter;

/**
 * Turns an image's colours into grey of the same brightness, keeping its transparency.
 */
public class GrayscaleFilter extends RGBImageFilter
{
	public GrayscaleFilter()
	{
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb)
	{
		int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
		int grey = (r * 30 + g * 59 + b * 11) / 100;
		return (rgb & 0xff000000) | (grey << 16) | (grey << 8) | grey;
	}
}
