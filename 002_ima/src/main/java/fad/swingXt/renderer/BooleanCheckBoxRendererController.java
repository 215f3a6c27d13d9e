package fad.swingXt.renderer;

import fad.swingXt.action.Swing_action;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows a Boolean (or "true"/"false") as a checked or unchecked box; the hover icons are there
 * for the cell under the mouse, and the action is what clicking the box runs.
 */
public class BooleanCheckBoxRendererController extends AbstractRendererController
{
	private final JLabel label = new JLabel();
	private Icon checked_icon, unchecked_icon, checked_hover_icon, unchecked_hover_icon;
	private Swing_action action;

	public BooleanCheckBoxRendererController()
	{
		label.setHorizontalAlignment(JLabel.CENTER);
	}

	@Override
	protected JComponent render(Object value)
	{
		label.setIcon(Boolean.parseBoolean(String.valueOf(value)) ? checked_icon : unchecked_icon);
		return label;
	}

	public Swing_action getAction()
	{
		return action;
	}

	public void setAction(Swing_action action)
	{
		this.action = action;
	}

	public void setCheckedIcon(Icon icon)
	{
		checked_icon = icon;
	}

	public void setUncheckedIcon(Icon icon)
	{
		unchecked_icon = icon;
	}

	public void setCheckedHoverIcon(Icon icon)
	{
		checked_hover_icon = icon;
	}

	public Icon getCheckedHoverIcon()
	{
		return checked_hover_icon;
	}

	public void setUncheckedHoverIcon(Icon icon)
	{
		unchecked_hover_icon = icon;
	}

	public Icon getUncheckedHoverIcon()
	{
		return unchecked_hover_icon;
	}
}
