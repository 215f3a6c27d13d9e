package fusion.lang;

/**
 * Functional interfaces.
 */
public class Functions {
	
	/**
	 * Predicate interface.
	 *
	 * @param <A> the generic type
	 */
	public interface Predicate<A> {
		
		/**
		 * Apply.
		 *
		 * @param a a object where process
		 * @return a boolean
		 */
		public boolean apply(A a);
	}

	/**
	 * Function interface.
	 *
	 * @param <R> the return generic type
	 * @param <A> the generic type
	 */
	public interface Function<R, A> {
		
		/**
		 * Apply.
		 * 
		 * @param a the a
		 * @return the r
		 */
		public R apply(A a);
	}
	
	/**
	 * The Interface Generator.
	 *
	 * @param <R> the generic type return
	 */
	public interface Generator<R> {
		
		/**
		 * Creates the.
		 *
		 * @return a generic type of object
		 */
		public R create();
	}
}
