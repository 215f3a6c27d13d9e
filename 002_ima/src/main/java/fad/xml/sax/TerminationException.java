package fad.xml.sax;

import org.xml.sax.SAXException;

/**
 * Thrown by a SAX handler to end parsing early because it has read what it needs.
 */
public class TerminationException extends SAXException
{
	public TerminationException()
	{
		super("parsing terminated");
	}
}
