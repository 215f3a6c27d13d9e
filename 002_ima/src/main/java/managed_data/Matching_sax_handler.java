/*
 * Fans SAX events out to a list of matchers by element depth. A start or end tag is forwarded to a
 * matcher only when its xpath step at the current depth is "*" or equals the local name. Character
 * data goes to every matcher. The handler also records the local name of the first element and
 * stops parsing at once when no matchers are registered.
 */
package managed_data;

import fad.xml.sax.TerminationException;
import fad.xml.sax.XML_sax_event_receiver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Matching_sax_handler extends XML_sax_event_receiver {
    private final Collection<Simple_xpath_matcher> matchers = new ArrayList<Simple_xpath_matcher>(12);
    /**
     * Starts at 1 so that the first startElement of each document records the document element
     * name.
     */
    private int elementCount = 1;
    protected Optional<String> documentElementQNameOptional = Optional.empty();

    public Matching_sax_handler() {
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        this.documentElementQNameOptional = Optional.empty();
        this.elementCount = 1;
        this.level = -1;
    }

    public Matching_sax_handler(Simple_xpath_matcher... matchers) {
        for (Simple_xpath_matcher matcher : matchers) {
            add_matcher(matcher);
        }
    }

    public final void add_matcher(final Simple_xpath_matcher matcher) {
        matchers.add(matcher);
    }

    /**
     * -1 before the root, so the root element is at depth 0.
     */
    private int level = -1;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        level++;
        Iterator<Simple_xpath_matcher> iterator = matchers.iterator();
        // A TerminationException with no matchers ends the parse at the first element.
        if (iterator.hasNext() == false) {
            throw new TerminationException();
        }
        for (; iterator.hasNext(); ) {
            Simple_xpath_matcher matcher = iterator.next();
            List<String> steps = matcher.xpath_steps();
            // Each depth is tested on its own, with no ancestor check. With steps ["a","*"], a
            // root <a> is forwarded at depth 0, all of its children at depth 1, and nothing at
            // depth 2 or deeper.
            if (level < steps.size()) {
                final String step = steps.get(level);
                switch (step) {
                    case "*":
                        matcher.sax_event_receiver.startElement(uri, localName, qName, attributes);
                        break;
                    default:
                        if (step.equals(localName)) {
                            matcher.sax_event_receiver.startElement(uri, localName, qName, attributes);
                        }
                }
            }
        }
        if (elementCount == 1) {
            this.documentElementQNameOptional = Optional.of(localName);
        }
        elementCount++;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (Simple_xpath_matcher matcher : matchers) {
            matcher.sax_event_receiver.characters(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        for (Simple_xpath_matcher matcher : matchers) {
            List<String> steps = matcher.xpath_steps();
            if (level < steps.size()) {
                final String step = steps.get(level);
                switch (step) {
                    case "*":
                        matcher.sax_event_receiver.endElement(uri, localName, qName);
                        break;
                    default:
                        if (step.equals(localName)) {
                            matcher.sax_event_receiver.endElement(uri, localName, qName);
                        }
                }
            }
        }
        // Decremented only after forwarding, so an end tag is tested at the same depth as its
        // start tag.
        level--;
    }
}
