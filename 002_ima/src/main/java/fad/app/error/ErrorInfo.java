package fad.app.error;

import fad.app.impl.dialog.Message;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The message of an error: its caption and the error's stack trace as the detailed text.
 */
public class ErrorInfo extends Message
{
	private final Throwable error;

	public ErrorInfo(String text, Throwable error)
	{
		super(text);
		this.error = error;
	}

	public String getDetailedErrorMessage()
	{
		StringWriter out = new StringWriter();
		error.printStackTrace(new PrintWriter(out));
		return out.toString();
	}
}
