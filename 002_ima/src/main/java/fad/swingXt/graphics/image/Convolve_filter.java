package fad.swingXt.graphics.image;

import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * A blur made of passes of one-dimensional kernels, each applied across and then down the image;
 * pixels within a kernel's reach of the edge keep their value in that pass.
 */
abstract class Convolve_filter implements BufferedImageOp
{
	/**
	 * @return the kernels of the passes, each a row of weights that sum to 1
	 */
	protected abstract float[][] passes();

	@Override
	public BufferedImage filter(BufferedImage src, BufferedImage dest)
	{
		BufferedImage image = src.getType() == BufferedImage.TYPE_INT_ARGB ? src : convert(src);
		for (float[] weights : passes())
		{
			image = new ConvolveOp(new Kernel(weights.length, 1, weights), ConvolveOp.EDGE_NO_OP, null).filter(image, null);
			image = new ConvolveOp(new Kernel(1, weights.length, weights), ConvolveOp.EDGE_NO_OP, null).filter(image, null);
		}
		if (dest == null)
			return image;
		java.awt.Graphics2D g = dest.createGraphics();
		g.setComposite(java.awt.AlphaComposite.Src);
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return dest;
	}

	private static BufferedImage convert(BufferedImage src)
	{
		BufferedImage argb = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		java.awt.Graphics2D g = argb.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return argb;
	}

	@Override
	public Rectangle2D getBounds2D(BufferedImage src)
	{
		return src.getRaster().getBounds();
	}

	@Override
	public BufferedImage createCompatibleDestImage(BufferedImage src, ColorModel destCM)
	{
		return new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
	}

	@Override
	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt)
	{
		Point2D result = dstPt != null ? dstPt : new Point2D.Float();
		result.setLocation(srcPt);
		return result;
	}

	@Override
	public RenderingHints getRenderingHints()
	{
		return null;
	}
}
