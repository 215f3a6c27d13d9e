package dradenix.framework;

/**
 * A robot event could not be executed, or its verification failed.
 */
public class ExecuteException extends Exception {
	private static final long serialVersionUID = -2263470532542287416L;

	public ExecuteException(String message) {
		super(message);
	}
}
