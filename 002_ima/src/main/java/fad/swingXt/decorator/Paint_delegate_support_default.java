/*
 * Keeps painters grouped by z position in a sorted map, along with the component's own
 * transparency; every setter repaints the component. paint draws the groups in rising z order
 * around the component's own painter.
 */
package fad.swingXt.decorator;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * The layers of a Painter_support component: paint draws the painters of negative z positions, then
 * the component's own painting with its transparency, then the painters of z position 0 and up.
 */
public class Paint_delegate_support_default<T extends JComponent & Painter_support>
{
	private final T component;

	/**
	 * Sorted by z, so headMap and tailMap at 0 give the layers below and above the component, each
	 * in order.
	 */
	private final TreeMap<Integer, List<Paint_delegate_base>> painters = new TreeMap<>();

	private float component_transparency = 1f;

	public Paint_delegate_support_default(T component)
	{
		this.component = component;
	}

	public void setComponentTransparency(float componentTransparency)
	{
		component_transparency = componentTransparency;
		component.repaint();
	}

	public void setPainters(Map<Integer, List<Paint_delegate_base>> painters)
	{
		// Replaces all layers; the given lists are stored as they are, not copied.
		this.painters.clear();
		this.painters.putAll(painters);
		component.repaint();
	}

	public void setPainter(Integer zPosition, Paint_delegate_base delegate)
	{
		// Any painters already at that z position are replaced by this one alone.
		List<Paint_delegate_base> at = new ArrayList<>();
		at.add(delegate);
		painters.put(zPosition, at);
		component.repaint();
	}

	public List<Paint_delegate_base> getPainters()
	{
		List<Paint_delegate_base> all = new ArrayList<>();
		for (List<Paint_delegate_base> at : painters.values())
			all.addAll(at);
		return all;
	}

	@SuppressWarnings("unchecked")
	public void paint(Graphics2D g2, T component, int width, int height)
	{
		// headMap(0) holds only keys below 0 and tailMap(0) holds keys from 0 up, so painters at
		// position 0 draw over the component.
		for (List<Paint_delegate_base> at : painters.headMap(0).values())
			for (Paint_delegate_base painter : at)
				painter.paint(g2, component, width, height);
		// The transparency is set on a copy of the graphics, so it does not reach the painters
		// drawn afterwards; disposing the copy leaves g2 as it was. With 0.5, for example, the
		// component shows at half opacity over the lower layers.
		Graphics2D own = (Graphics2D) g2.create();
		if (component_transparency < 1f)
			own.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, component_transparency));
		component.getComponentPainter().paint(own, component, width, height);
		own.dispose();
		for (List<Paint_delegate_base> at : painters.tailMap(0).values())
			for (Paint_delegate_base painter : at)
				painter.paint(g2, component, width, height);
	}
}
