package ima.license;

import fad.app.IApplicationWindow;
import fad.app.error.Error_support;
import fad.app.impl.Application;
import fad.app.impl.dialog.Login_dialog;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.event.Message_event_listener;
import fad.swingXt.event.Message_event_object;

/**
 * The menu's "Software freischalten": asks for the broker's login (the licence's login to begin
 * with) and password, then runs the licence task with the key exchange for them; an error that
 * ends the task is reported to the user.
 */
public class IMA_license_action extends Swing_action_base
{
	public static final String COMMAND = "cmd_license";

	@Override
	protected boolean doExecute() throws Exception
	{
		IApplicationWindow[] windows = Application.getWindowManager().getWindows();
		Login_dialog dialog = windows.length > 0 ? new Login_dialog(windows[0]) : new Login_dialog();
		dialog.setLoginName(IMA_license.ima_license().login());
		dialog.show();
		if (dialog.isDialogCancelled())
			return false;
		IMA_license_task task = new IMA_license_task(true);
		task.current_login(dialog.getLoginName()).current_password(dialog.getPassword()).key_exchange(true);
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
