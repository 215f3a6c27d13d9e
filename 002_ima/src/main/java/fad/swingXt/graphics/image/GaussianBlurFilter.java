package fad.swingXt.graphics.image;

/**
 * A Gaussian blur of the radius, with sigma a third of it.
 */
public class GaussianBlurFilter extends Convolve_filter
{
	private final float[] kernel;

	public GaussianBlurFilter(int radius)
	{
		kernel = new float[2 * radius + 1];
		double sigma = Math.max(radius / 3.0, 0.5);
		float sum = 0;
		for (int i = -radius; i <= radius; i++)
			sum += kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
		for (int i = 0; i < kernel.length; i++)
			kernel[i] /= sum;
	}

	@Override
	protected float[][] passes()
	{
		return new float[][] { kernel };
	}
}
