/*
 * Converts each pixel to hue, saturation and brightness, adjusts those three, and converts back;
 * neutral settings leave colours unchanged.
 */
package fad.swingXt.decorator.filter;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Shifts an image's hue and scales its saturation and brightness, keeping its transparency.
 */
public class HSBFilter extends RGBImageFilter
{
	private float hue;
	private float saturation = 1f;
	private float brightness = 1f;

	public HSBFilter()
	{
		canFilterIndexColorModel = true;
	}

	public void setHue(float hue)
	{
		this.hue = hue;
	}

	public void setSaturation(float saturation)
	{
		this.saturation = saturation;
	}

	public void setBrightness(float brightness)
	{
		this.brightness = brightness;
	}

	@Override
	public int filterRGB(int x, int y, int rgb)
	{
		float[] hsb = Color.RGBtoHSB((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, null);
		// HSBtoRGB keeps only the fraction of the hue, so shifts wrap: hue 0.8 plus 0.5 gives 1.3,
		// read as 0.3; scaled saturation and brightness are capped at 1.
		int shifted = Color.HSBtoRGB(hsb[0] + hue, Math.min(1f, hsb[1] * saturation), Math.min(1f, hsb[2] * brightness));
		// HSBtoRGB sets full alpha in the top byte, so it is masked off and the source alpha put
		// back.
		return (rgb & 0xff000000) | (shifted & 0xffffff);
	}
}
