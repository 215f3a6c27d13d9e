package fad.util.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public final class Streams
{
	private Streams()
	{
	}

	/**
	 * @return the text's UTF-8 bytes as a stream
	 */
	public static InputStream toInputStream(String text)
	{
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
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

	/**
	 * Copies the rest of the stream to out.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException
	{
		in.transferTo(out);
	}
}
