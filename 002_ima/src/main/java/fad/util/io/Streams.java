package fad.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads streams.
 */
public final class Streams
{
	private Streams()
	{
	}

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String toString(InputStream in) throws IOException
	{
		try (InputStream stream = in)
		{
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
