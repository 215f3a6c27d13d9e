package dradenix.inspection;

/**
 * A property could not be read.
 */
public class ObjectInspectorException extends Exception {
	private static final long serialVersionUID = -5301829127700632317L;

	public ObjectInspectorException(String message) {
		super(message);
	}
}
