package managed_data.print;

import managed_data.Configuration_sax_handler;

/**
 * A printable document of an entity: the source (template) it is printed from and its name.
 */
public class Printing {
	private final String source;
	private final String name;

	public Printing(String source, String name, Configuration_sax_handler handler) {
		this.source = source;
		this.name = name;
	}

	public String source() {
		return source;
	}

	public String name() {
		return name;
	}
}
