/*
 * Prints a value to standard output and hands the same value back.
 */
package fusion;

public final class System {
	public static <E> E println(E value) {
		java.lang.System.out.println( value );
		return value;
	}
}
