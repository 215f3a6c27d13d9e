package managed_data.print;

/**
 * Renders an entity's documents into an output format; type names the formatter.
 */
public abstract class AbstractFormatter {
	private final String type;

	protected AbstractFormatter(String type) {
		this.type = type;
	}

	public String type() {
		return type;
	}
}
