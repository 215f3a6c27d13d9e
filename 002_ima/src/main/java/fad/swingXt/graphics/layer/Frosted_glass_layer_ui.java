/*
 * Draws the layer's component as frosted glass: the view is painted normally, then covered by a
 * blurred copy and a dark translucent veil. The blurred copy is made by painting the component
 * offscreen, halving it, blurring it and scaling it back up. It is cached in offscreenImage and
 * rebuilt only when the component's size changes.
 */
package fad.swingXt.graphics.layer;

import fad.swingXt.graphics.image.GaussianBlurApproximationFilter;
import fad.util.SystemUtil;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

public class Frosted_glass_layer_ui<T extends Component> extends LayerUI<T> {
	/**
	 * The radius is fixed when the layer is created and cannot change afterwards, because the blur
	 * filter is built from it right away.
	 */
	private final int radius = SystemUtil.is_windows() ? 7 : 4;
	private final GaussianBlurApproximationFilter blurFilter = new GaussianBlurApproximationFilter(radius);

	private BufferedImage offscreenImage;


	@Override
	public void paint(final Graphics g, final JComponent c) {
		super.paint(g, c);

		final int w = c.getWidth();
		final int h = c.getHeight();
		// A zero width or height would make image creation fail, so painting stops after the
		// normal paint.
		if (w == 0 || h == 0) {
			return;
		}

		Graphics2D g2 = (Graphics2D) g;

		// The cache key is the size alone, so content changes at the same size keep showing the
		// older blurred image.
		if (offscreenImage == null || offscreenImage.getWidth() != w || offscreenImage.getHeight() != h) {

			// Only create the offscreen image if the one we have
			// is the wrong size.
			offscreenImage = fad.swingXt.graphics.Graphics.createCompatibleImage(w, h);
			Graphics2D ig2 = offscreenImage.createGraphics();
			ig2.setClip(g.getClip());
			super.paint(ig2, c);
			ig2.dispose();

			// Halving cuts the blur cost and adds softness; for example w=301 gives 150, and w=1
			// gives max(1, 0) = 1, so the image is never zero-sized.
			int w_smaller = Math.max(1, w / 2);
			int h_smaller = Math.max(1, h / 2);

			// scale image down
			offscreenImage = resize(offscreenImage, w_smaller, h_smaller);

			// blur the scaled-down image
			Graphics2D big = offscreenImage.createGraphics();
			// Src replaces pixels rather than blending, so the blurred result fully overwrites the
			// image it is drawn onto.
			big.setComposite(AlphaComposite.Src);
			big.drawImage(offscreenImage, blurFilter, 0, 0);
			big.dispose();

			offscreenImage = resize(offscreenImage, w, h);

			g2.drawImage(offscreenImage, null, 0, 0);
		} else {
			// Just reuse the offscreen image
			g2.drawImage(offscreenImage, null, 0, 0);
		}

		// fade out
		g2.setPaint(SystemColor.black);
		// An 80% opaque black fill over the blur darkens it strongly while leaving the shapes
		// faintly visible.
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
		g2.fillRect(0, 0, w, h);
	}

	public static BufferedImage resize(final BufferedImage img, final int newW, final int newH) {
		// SCALE_FAST favours speed over quality, which matters little here because the image is
		// blurred.
		Image tmp = img.getScaledInstance(newW, newH, Image.SCALE_FAST);
		BufferedImage dimg = new BufferedImage(newW, newH, BufferedImage.TYPE_INT_ARGB);

		Graphics2D g2d = dimg.createGraphics();
		g2d.drawImage(tmp, 0, 0, null);
		g2d.dispose();

		return dimg;
	}
}
