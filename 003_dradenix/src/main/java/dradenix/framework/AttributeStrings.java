package dradenix.framework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * XML attributes in the order they were added. toString gives them as a list of key="value"
 * pairs, each with a leading space, so the result can follow an element name directly.
 */
public class AttributeStrings {
	private Map attributes = new LinkedHashMap();

	/**
	 * @param longFormat the callers all ask for the long format, in which every pair is written in
	 * full; it is the only format there is
	 */
	public AttributeStrings(boolean longFormat) {
	}

	/** A null value adds nothing, as XML has no null attribute. Adding a key again replaces it. */
	public void add(String key, String value) {
		if (value != null) {
			attributes.put(key, value);
		}
	}

	public void add(String key, int value) {
		add(key, Integer.toString(value));
	}

	public void add(String key, boolean value) {
		add(key, Boolean.toString(value));
	}

	public void remove(String key) {
		attributes.remove(key);
	}

	/** @return the attributes by name, in order */
	public Map getAttributes() {
		return new LinkedHashMap(attributes);
	}

	public String toString() {
		StringBuffer buf = new StringBuffer();
		for (Object o : attributes.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			buf.append(' ').append(e.getKey()).append("=\"").append(escape((String) e.getValue())).append('"');
		}
		return buf.toString();
	}

	static String escape(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\n': buf.append("&#10;"); break;
			case '\t': buf.append("&#9;"); break;
			case '\r': buf.append("&#13;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
