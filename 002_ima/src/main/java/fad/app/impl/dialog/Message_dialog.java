package fad.app.impl.dialog;

import fad.app.IApplicationWindow;
import fad.app.error.ErrorInfo;
import fad.app.page.Alert_message_view;
import fad.app.page.SingleViewPageDescriptor;

import java.awt.Container;
import java.awt.Window;

/**
 * A dialog that shows a message with the caption as its title, sized to the message. Without a
 * parent window it lies over the application's first window.
 */
public class Message_dialog extends Application_dialog
{
	private String caption;
	private Message message;

	public Message_dialog()
	{
	}

	public Message_dialog(IApplicationWindow parent)
	{
		super(parent);
	}

	public Message_dialog(String caption, String message)
	{
		this(caption, (IApplicationWindow) null, new Message(message));
	}

	public Message_dialog(String caption, ErrorInfo info)
	{
		this(caption, (IApplicationWindow) null, info);
	}

	public Message_dialog(String caption, IApplicationWindow parent, Message message)
	{
		super(parent);
		this.caption = caption;
		this.message = message;
	}

	public Message getMessage()
	{
		return message;
	}

	/**
	 * @return the view that shows the message
	 */
	protected Alert_message_view createAlertMessagePage()
	{
		Alert_message_view view = new Alert_message_view();
		view.setMessage(getMessage());
		return view;
	}

	@Override
	public void show()
	{
		showPage();
	}

	@Override
	public void showPage()
	{
		SingleViewPageDescriptor descriptor = new SingleViewPageDescriptor();
		descriptor.setId(getClass().getName());
		descriptor.setViewDescriptor(createAlertMessagePage());
		setTitle(caption);
		showPage(descriptor);
	}

	@Override
	protected void prepareWindowForView(Container c)
	{
		super.prepareWindowForView(c);
		if (c instanceof Window)
			((Window) c).pack();
	}
}
