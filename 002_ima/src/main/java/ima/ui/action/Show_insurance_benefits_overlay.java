/*
 * Opens the "leistungen" dialog as a modal fullscreen overlay by writing its keys into the
 * caller's context map before the base action runs.
 */
package ima.ui.action;

import java.util.Map;

import net.evvemex.ida.gui.action.Show_as_overlay_action;

public class Show_insurance_benefits_overlay extends Show_as_overlay_action
{

	public Show_insurance_benefits_overlay()
	{
		setActionCommand("cmd_show_insurance_benefits_overlay");
	}

	@Override
	public boolean execute(Map<Object, Object> context) throws Throwable
	{
		context.put("dialog", "leistungen");
		context.put("fullscreen", "yes");
		return super.execute(context);
	}

	@Override
	protected boolean show_modal()
	{
		return true;
	}
}
