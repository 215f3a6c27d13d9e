package managed_data;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A copy of the attributes of a SAX start tag, valid after the event.
 */
public class Attribute_set extends AttributesImpl {

	public Attribute_set(Attributes attributes) {
		super(attributes);
	}
}
