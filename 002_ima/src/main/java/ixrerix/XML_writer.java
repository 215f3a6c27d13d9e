package ixrerix;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Writes XML text to a writer, element by element; text and attribute values are escaped.
 */
public class XML_writer
{
	private final Writer out;
	private final Deque<String> open_elements = new ArrayDeque<>();
	private boolean start_tag_open;

	public XML_writer(Writer out)
	{
		this.out = out;
	}

	public void writeStartElement(String name)
	{
		close_start_tag();
		write("<" + name);
		open_elements.push(name);
		start_tag_open = true;
	}

	public void writeAttributeString(String name, String value)
	{
		write(" " + name + "=\"" + escape(value).replace("\"", "&quot;") + "\"");
	}

	public void writeString(String text)
	{
		close_start_tag();
		write(escape(text));
	}

	public void writeEndElement()
	{
		String name = open_elements.pop();
		if (start_tag_open)
		{
			write("/>");
			start_tag_open = false;
		}
		else
			write("</" + name + ">");
	}

	private void close_start_tag()
	{
		if (start_tag_open)
			write(">");
		start_tag_open = false;
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private void write(String text)
	{
		try
		{
			out.write(text);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
