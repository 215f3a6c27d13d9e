package fad.messaging;

import java.io.IOException;

/**
 * A message that failed: the server refused it (its error code and text), or it did not reach the
 * server or got no readable answer.
 */
public class IMA_msg_error extends IOException
{
	private static final long serialVersionUID = 1L;

	/** The code of a message that did not reach the server. */
	public static final String NOT_SENT = "NOT_SENT";

	/** The code of an answer that is no message. */
	public static final String INVALID_ANSWER = "INVALID_ANSWER";

	private final String code;

	public IMA_msg_error(String code, String message)
	{
		super(message);
		this.code = code;
	}

	public IMA_msg_error(String code, String message, Throwable cause)
	{
		super(message, cause);
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}
}
