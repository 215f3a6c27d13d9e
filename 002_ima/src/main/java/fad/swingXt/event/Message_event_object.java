package fad.swingXt.event;

import java.util.EventObject;

/**
 * A message of a source: its kind (such as "UPDATE_CAPTION" or "UPDATE_DESCRIPTION"), its text,
 * and the error it reports, if any.
 */
public class Message_event_object extends EventObject
{
	private final String message;
	private final String value;
	private final Throwable throwable;

	public Message_event_object(Object source, String message, String value, Throwable throwable)
	{
		super(source);
		this.message = message;
		this.value = value;
		this.throwable = throwable;
	}

	public String getMessage()
	{
		return message;
	}

	public String getValue()
	{
		return value;
	}

	public Throwable getThrowable()
	{
		return throwable;
	}
}
