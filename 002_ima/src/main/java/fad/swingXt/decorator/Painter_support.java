package fad.swingXt.decorator;

import java.util.List;

import javax.swing.JComponent;

/**
 * A component painted in layers: painters below and above the component's own painting, which is
 * drawn with the component's transparency.
 */
public interface Painter_support
{
	void setComponentTransparency(float componentTransparency);

	/**
	 * @return the painter of the component's own painting
	 */
	Paint_delegate_base<JComponent> getComponentPainter();

	/**
	 * Puts the painter at the z position in place of those there; negative positions lie below the
	 * component.
	 */
	void setPainter(Integer zPosition, Paint_delegate_base delegate);

	/**
	 * @return the painters from the lowest z position up
	 */
	List<Paint_delegate_base> getPainters();
}
