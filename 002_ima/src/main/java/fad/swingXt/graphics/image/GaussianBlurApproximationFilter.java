package fad.swingXt.graphics.image;

import java.util.Arrays;

/**
 * An approximate Gaussian blur of the radius: three box blurs of that radius.
 */
public class GaussianBlurApproximationFilter extends Convolve_filter
{
	private final float[] box;

	public GaussianBlurApproximationFilter(int radius)
	{
		box = new float[2 * radius + 1];
		Arrays.fill(box, 1f / box.length);
	}

	@Override
	protected float[][] passes()
	{
		return new float[][] { box, box, box };
	}
}
