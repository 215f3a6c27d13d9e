package org.pelvilin.util;

import java.util.concurrent.ConcurrentLinkedDeque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Stand-in for the engine's parser pool (not part of this storage layer): the database's pool of
 * namespace-aware SAX readers: a returned reader is handed out again.
 */
public class XMLReaderPool {

    private final SAXParserFactory factory = SAXParserFactory.newInstance();
    private final ConcurrentLinkedDeque<XMLReader> readers = new ConcurrentLinkedDeque<>();

    public XMLReaderPool() {
        factory.setNamespaceAware(true);
    }

    public XMLReader borrowXMLReader() {
        final XMLReader reader = readers.pollFirst();
        if (reader != null) {
            return reader;
        }
        try {
            return factory.newSAXParser().getXMLReader();
        } catch (final ParserConfigurationException | SAXException e) {
            throw new IllegalStateException(e);
        }
    }

    public void returnXMLReader(final XMLReader reader) {
        reader.setContentHandler(null);
        reader.setErrorHandler(null);
        reader.setEntityResolver(null);
        readers.addFirst(reader);
    }
}
