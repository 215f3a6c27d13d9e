/*
 * The null checks return their argument, so they can be used inside an assignment; a given name or
 * message becomes the exception's message.
 */
package fusion.lang;

/**
 * Argument checks that throw on a failed condition.
 */
public final class Assert {
	private Assert() {}

	public static <T> T checkNotNull(T reference) {
		if( reference == null ) throw new NullPointerException();
		return reference;
	}

	public static <T> T checkNotNull(T reference, String name) {
		if( reference == null ) throw new NullPointerException(name);
		return reference;
	}

	public static void checkArgument(boolean condition, String message) {
		if( !condition ) throw new IllegalArgumentException(message);
	}
}
