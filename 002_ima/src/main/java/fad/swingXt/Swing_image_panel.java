package fad.swingXt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * A panel that paints an image, scaled to its size where it is not the image's.
 */
public class Swing_image_panel extends JPanel
{
	private Image image;

	public void setImage(Image image)
	{
		this.image = image;
		revalidate();
		repaint();
	}

	public Image getImage()
	{
		return image;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return image == null || isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(image.getWidth(this), image.getHeight(this));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (image != null)
			g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
	}
}
