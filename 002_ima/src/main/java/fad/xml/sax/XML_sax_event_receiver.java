package fad.xml.sax;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the SAX events of a parse; subclasses override the events they handle, all others are
 * ignored.
 */
public class XML_sax_event_receiver extends DefaultHandler
{
}
