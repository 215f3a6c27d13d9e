package ima.license;

import fad.app.error.Error_support;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.event.Message_event_listener;
import fad.swingXt.event.Message_event_object;

/**
 * The menu's "Software freischalten": runs the licence task for the stored login; an error that
 * ends the task is reported to the user.
 */
public class IMA_license_action extends Swing_action_base
{
	public static final String COMMAND = "cmd_license";

	@Override
	protected boolean doExecute()
	{
		IMA_license_task task = new IMA_license_task(true);
		task.addMessageListener(new Message_event_listener()
		{
			@Override
			public void on_message(Message_event_object event)
			{
				if ("ERROR".equals(event.getMessage()))
					Error_support.report(event.getThrowable());
			}
		});
		task.execute();
		return true;
	}
}
