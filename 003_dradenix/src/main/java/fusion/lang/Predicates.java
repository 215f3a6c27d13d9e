/*
 * Builds predicates that combine others with or, and and not, or that test nullness, equality, a
 * string prefix or an ordering against a captured value. OrPredicate and AndPredicate check their
 * components in list order and stop at the first one that settles the result. The single-value
 * tests are anonymous predicates that close over their argument, and nullness tests share the
 * IS_NULL instance.
 */
package fusion.lang;

import fusion.lang.Functions.Predicate;

import java.util.List;

/**
 * The Class Predicates.
 */
public class Predicates {
	
	/**
	 * Or predicates.
	 * 
	 * @param predicates
	 *            the predicates
	 * @return the predicate
	 */
	public static <E> Predicate<E> or(Predicate<? super E>... predicates) {
		return new OrPredicate<E>(fusion.lang.Arrays.copyAsList(predicates));
	}

	public static <E> Predicate<E> or(Iterable<? extends Predicate<? super E>> predicates) {
		return new OrPredicate<E>(fusion.lang.Arrays.copy(predicates));
	}

	/**
	 * And predicates.
	 * 
	 * @param predicates
	 *            the predicates
	 * @return the predicate
	 */
	public static <E> Predicate<E> and(Predicate<? super E>... predicates) {
		return new AndPredicate<E>(fusion.lang.Arrays.copyAsList(predicates));
	}

	public static <E> Predicate<E> and(Iterable<? extends Predicate<? super E>> predicates) {
		return new AndPredicate<E>(fusion.lang.Arrays.copy(predicates));
	}
	
	public static <E> Predicate<E> not(Predicate<E> predicate) {
		Assert.checkNotNull(predicate);
		return new Predicate<E>() {
			@Override
			public boolean apply(E a) {
				return !predicate.apply(a);
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <E> Predicate<E> isNull() {
		return IS_NULL.commonType();
	}

	/**
	 * Compares the captured value to the argument, not the other way round: ge(5) accepts 3 and 5,
	 * because 5.compareTo(3) > 0, and rejects 7. gt, le and lt use the same order.
	 */
	public static <E> Predicate<E> ge(Comparable<E> params) {
		Assert.checkNotNull(params);
		return new Predicate<E>() {
			@Override
			public boolean apply(E param) {
				return params.compareTo(param) >= 0;
			}
		};
	}

	/**
	 * apply calls toString on the argument, so a null argument throws NullPointerException.
	 */
	public static <T> Predicate<Object> startsWith(String str) {
		return new Predicate<Object>() {
			@Override
			public boolean apply(Object a) {
				return a.toString().startsWith(str);
			}
		};
	}
	
	public static <E> Predicate<E> gt(Comparable<E> params) {
		Assert.checkNotNull(params);
		return new Predicate<E>() {
			@Override
			public boolean apply(E param) {
				return params.compareTo(param) > 0;
			}
		};
	}

	public static <E> Predicate<E> le(Comparable<E> params) {
		Assert.checkNotNull(params);
		return new Predicate<E>() {
			@Override
			public boolean apply(E param) {
				return params.compareTo(param) <= 0;
			}
		};
	}

	public static <E> Predicate<E> lt(Comparable<E> params) {
		Assert.checkNotNull(params);
		return new Predicate<E>() {
			@Override
			public boolean apply(E param) {
				return params.compareTo(param) < 0;
			}
		};
	}

	@SuppressWarnings("unchecked")
	public static <E> Predicate<E> ne(E value) {
		// ne(null) therefore accepts every non-null value.
		return not(eq(value));
	}

	public static <E> Predicate<E> eq(E params) {
		// A null value goes to isNull because calling equals on null would throw; otherwise a null
		// argument yields false through equals.
		return params == null ? isNull() : new Predicate<E>() {
			@Override
			public boolean apply(E param) {
				return params.equals(param);
			}
		};
	}

	abstract static class ObjectPredicate implements Predicate<Object> {

		@SuppressWarnings("unchecked")
		public <T> Predicate<T> commonType() {
			// The unchecked cast lets one shared instance serve any element type, since apply
			// accepts any Object.
			return (Predicate<T>) this;
		}
	}

	static ObjectPredicate IS_NULL = new ObjectPredicate() {
		@Override
		public boolean apply(Object a) {
			return a == null;
		}
	};

	private static final class AndPredicate<T> implements Predicate<T> {
		private final List<? extends Predicate<? super T>> components;

		private AndPredicate(List<? extends Predicate<? super T>> components) {
			this.components = components;
		}

		/**
		 * Returns false at the first failing component, so later components are not called; with
		 * no components the result is true.
		 */
		public boolean apply(T t) {
			for (Predicate<? super T> component : components) {
				if (!component.apply(t)) {
					return false;
				}
			}
			return true;
		}
	}

	private static final class OrPredicate<T> implements Predicate<T> {
		private final List<? extends Predicate<? super T>> components;

		private OrPredicate(List<? extends Predicate<? super T>> components) {
			this.components = components;
		}

		/**
		 * Returns true at the first passing component; with no components the result is false.
		 * Files.listFiles uses this to let directories through its file filter.
		 */
		public boolean apply(T t) {
			for (Predicate<? super T> component : components) {
				if (component.apply(t)) {
					return true;
				}
			}
			return false;
		}
	}
}
