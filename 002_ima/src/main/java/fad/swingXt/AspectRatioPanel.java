/*
 * Sizes every child to the largest box of the panel's width-to-height ratio that fits inside the
 * insets, centres it, and keeps later setLayout calls from replacing that layout.
 */
package fad.swingXt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel that gives its child the largest size of its width-to-height ratio that fits, centred.
 */
public class AspectRatioPanel extends JPanel
{
	private final double ratio;

	public AspectRatioPanel(double ratio)
	{
		this.ratio = ratio;
		super.setLayout(new LayoutManager()
		{
			@Override
			public void addLayoutComponent(String name, Component comp)
			{
			}

			@Override
			public void removeLayoutComponent(Component comp)
			{
			}

			@Override
			public Dimension preferredLayoutSize(Container parent)
			{
				Dimension d = parent.getComponentCount() == 0 ? new Dimension() : parent.getComponent(0).getPreferredSize();
				// The first child's preferred size is widened to the ratio: a 100 by 80 child at
				// ratio 2 gives 160 by 80.
				return new Dimension(Math.max(d.width, (int) (d.height * AspectRatioPanel.this.ratio)), d.height);
			}

			@Override
			public Dimension minimumLayoutSize(Container parent)
			{
				return new Dimension();
			}

			@Override
			public void layoutContainer(Container parent)
			{
				Insets in = parent.getInsets();
				int w = parent.getWidth() - in.left - in.right, h = parent.getHeight() - in.top - in.bottom;
				// With 400 by 300 inside the insets and ratio 2, cw = min(400, 600) = 400 and ch =
				// 200, leaving 50 free above and below.
				int cw = Math.min(w, (int) (h * AspectRatioPanel.this.ratio)), ch = (int) (cw / AspectRatioPanel.this.ratio);
				for (Component c : parent.getComponents())
					c.setBounds(in.left + (w - cw) / 2, in.top + (h - ch) / 2, cw, ch);
			}
		});
	}

	public double getRatio()
	{
		return ratio;
	}

	/**
	 * The panel keeps its own layout.
	 */
	@Override
	public void setLayout(LayoutManager mgr)
	{
		// A call goes through only while no layout is set; once the constructor has installed its
		// own layout, every later call is ignored.
		if (getLayout() == null)
			super.setLayout(mgr);
	}
}
