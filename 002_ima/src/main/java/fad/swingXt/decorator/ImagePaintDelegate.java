package fad.swingXt.decorator;

import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JComponent;

/**
 * Paints an image at the top left of a component.
 */
public class ImagePaintDelegate
{
	private Image image;

	public void setImage(Image image)
	{
		this.image = image;
	}

	public void paint(Graphics2D g, JComponent c, int width, int height)
	{
		if (image != null)
			g.drawImage(image, 0, 0, c);
	}
}
