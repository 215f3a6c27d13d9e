package managed_data;

/**
 * A managed document could not be created, read, stored or removed.
 */
public class Managed_exception extends RuntimeException {

	public enum ErrorCode {
		/** A relation with the delete rule "restrict" keeps the document from being removed. */
		DELETE_RESTRICTED
	}

	private final ErrorCode error_code;
	private final Managed_document document;

	public Managed_exception(String message) {
		super(message);
		this.error_code = null;
		this.document = null;
	}

	public Managed_exception(Throwable cause) {
		super(cause);
		this.error_code = null;
		this.document = null;
	}

	public Managed_exception(ErrorCode error_code) {
		this(error_code, null);
	}

	public Managed_exception(ErrorCode error_code, Managed_document document) {
		super(error_code.name());
		this.error_code = error_code;
		this.document = document;
	}

	public ErrorCode error_code() {
		return error_code;
	}
}
