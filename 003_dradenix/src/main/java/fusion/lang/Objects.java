package fusion.lang;

/**
 * The Class Objects.
 */
public class Objects {
	
	/**
	 * Cast a object to type generic.
	 * 
	 * @param <T>
	 *            the generic type
	 * @param a
	 *            the target instance
	 * @return the t
	 */
	@SuppressWarnings("unchecked")
	public static <T> T cast(final Object a) {
		// The cast is unchecked, so a wrong T shows up only later, as a ClassCastException where
		// the caller uses the value.
		return (T) a;
	}

	/**
	 * Checks if is string.
	 *
	 * @param o the o
	 * @return true, if is string
	 */
	public static boolean isString(Object o) {
		return o != null && o instanceof String;
	}
}
