/*
 * Paints the component normally, then on every paint redraws it into a cached offscreen image of
 * the same size and draws that image back through a Gaussian blur of radius 32. The result is
 * covered with a 40% white veil. Unlike the frosted-glass layer, the content is redrawn each time,
 * and the image is reallocated only when the size changes. Each blur is timed and the time printed
 * to standard output.
 */
package fad.swingXt.graphics.layer;

import fad.swingXt.graphics.image.GaussianBlurFilter;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

public class GaussianBlurLayerUI<T extends JComponent> extends LayerUI<T> {
    private final GaussianBlurFilter blurFilter = new GaussianBlurFilter(32);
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

        // Create the buffered image.
        if (offscreenImage == null || offscreenImage.getWidth() != w || offscreenImage.getHeight() != h) {

            // Only create the offscreen image if the one we have
            // is the wrong size.
            offscreenImage = fad.swingXt.graphics.Graphics.createCompatibleImage(w, h);
        }

        // draw component on offscreen buffer
        Graphics2D ig2 = offscreenImage.createGraphics();
        // Copying the caller's clip limits the offscreen redraw to the area being repainted.
        ig2.setClip(g.getClip());
        super.paint(ig2, c);
        ig2.dispose();


        // A copy of the Graphics is used so the composite and paint set below do not leak into the
        // caller's Graphics; it is disposed at the end.
        Graphics2D finalg2 = (Graphics2D) g.create();

        long start = System.currentTimeMillis();
        // Timing wraps only the blurred draw, which is the costly step with a radius of 32.
        finalg2.drawImage(offscreenImage, blurFilter, 0, 0);
        long end = System.currentTimeMillis();
        System.out.println("Time for GaussianBlur: " + (end - start) + " ms");

        // fade out
        finalg2.setPaint(SystemColor.white);
        // A 40% opaque white fill lightens the blurred view, so it looks washed out rather than
        // darkened.
        finalg2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        finalg2.fillRect(0, 0, w, h);
        finalg2.dispose();
    }
}
