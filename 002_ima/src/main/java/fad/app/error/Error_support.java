package fad.app.error;

import fad.app.IViewDescriptor;
import fad.app.impl.dialog.Error_dialog;
import fad.app.impl.dialog.Exception_to_view_mapping;
import fad.app.impl.dialog.Message_dialog;
import fad.app.impl.dialog.Message_supplier;
import fad.app.page.Alert_message_view;
import fad.swingXt.Swing;
import fad.util.SystemUtil;

import java.awt.GraphicsEnvironment;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reports errors to the user.
 */
public final class Error_support
{
	private static final Logger logger = Logger.getLogger(Error_support.class.getName());

	private Error_support()
	{
	}

	/**
	 * Logs the error and, where there is a screen and the program is not in server mode, shows it on
	 * the Swing thread: in the view that Exception_to_view_mapping gives for its class, else in an
	 * Error_dialog with the error's message, or that of a Message_supplier, and its stack trace.
	 */
	public static void report(Throwable error)
	{
		logger.log(Level.SEVERE, String.valueOf(error.getMessage()), error);
		if (!GraphicsEnvironment.isHeadless() && !SystemUtil.SERVER_MODE)
			Swing.dispatch_to_edt(() -> show(error));
	}

	private static void show(Throwable error)
	{
		Optional<IViewDescriptor> view = Exception_to_view_mapping.view_for(error);
		if (view.isPresent() && view.get() instanceof Alert_message_view)
		{
			Alert_message_view alert = (Alert_message_view) view.get();
			new Message_dialog("Fehler", null, alert.getMessage())
			{
				@Override
				protected Alert_message_view createAlertMessagePage()
				{
					return alert;
				}
			}.show();
			return;
		}
		String text = error instanceof Message_supplier ? ((Message_supplier) error).message().getText()
				: "Technischer Fehler\n" + (error.getMessage() != null ? error.getMessage() : error.getClass().getName());
		new Error_dialog(new ErrorInfo(text, error)).show();
	}

	/**
	 * @return false where the error or one of its causes says that a host could not be found or
	 *         reached
	 */
	public static boolean is_internet_connection_available(Throwable error)
	{
		for (Throwable t = error; t != null; t = t.getCause())
			if (t instanceof UnknownHostException || t instanceof NoRouteToHostException)
				return false;
		return true;
	}
}
