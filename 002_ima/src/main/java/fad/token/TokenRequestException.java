package fad.token;

import java.io.IOException;

/**
 * A token request that failed: refused by the token server, or its answer could not be read.
 */
public class TokenRequestException extends IOException
{
	private static final long serialVersionUID = 1L;

	private final boolean input_error;

	/**
	 * @param input_error whether the user's input (login, password, type) was wrong
	 */
	public TokenRequestException(String message, boolean input_error)
	{
		super(message);
		this.input_error = input_error;
	}

	public TokenRequestException(String message)
	{
		this(message, false);
	}

	public TokenRequestException(String message, Exception cause)
	{
		super(message, cause);
		this.input_error = false;
	}

	public boolean is_input_error()
	{
		return input_error;
	}
}
