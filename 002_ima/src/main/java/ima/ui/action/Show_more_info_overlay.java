/*
 * Opens the "weitereAngaben" dialog as a modal fullscreen overlay, then transforms the parent UI
 * document so it reflects what was entered.
 */
package ima.ui.action;

import java.util.Map;

import managed_data.Abstract_document;

import net.evvemex.ida.gui.action.Show_as_overlay_action;

public class Show_more_info_overlay extends Show_as_overlay_action
{

	public Show_more_info_overlay()
	{
		setActionCommand("cmd_show_more_info_overlay");
	}

	@Override
	public boolean execute(Map<Object, Object> context) throws Throwable
	{
		context.put("dialog", "weitereAngaben");
		context.put("fullscreen", "yes");

		boolean result = super.execute(context);
		// This runs whether the base execute returned true or false, unless it threw.
		parent_ui_document()
				.ifPresent(Abstract_document::transform);
		return result;
	}

	@Override
	protected boolean show_modal()
	{
		return true;
	}
}
