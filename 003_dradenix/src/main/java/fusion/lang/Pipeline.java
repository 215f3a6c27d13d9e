package fusion.lang;

import fusion.lang.Functions.Function;

import java.util.LinkedList;

/**
 * The Class Pipeline.
 *
 * @param <E> the element type
 */
public class Pipeline<E> {
	
	/** The pipe. */
	private LinkedList<Function<?, ?>> pipe = new LinkedList<Function<?, ?>>();

	/**
	 * Instance a new pipeline.
	 */
	public Pipeline() {
	}

	/**
	 * Instance a new pipeline.
	 *
	 * @param fs Array of functions
	 */
	public Pipeline(Function<?, ?>[] fs) {
		pipe.addAll(java.util.Arrays.asList(fs));
	}

	/**
	 * Get function next.
	 *
	 * @param p the former function
	 * @return the next function from
	 */
	public Function<?, ?> next(Function<?, ?> p) {
		Assert.checkNotNull(p, "p");

		// indexOf compares with equals, so a function added twice resolves to its first
		// occurrence.
		int pos = pipe.indexOf(p);

		if (pos < 0) {
			throw new IllegalArgumentException("given process not found");
		}
		// The last function has no successor and yields null.
		if (pos < pipe.size() - 1) {
			return pipe.get(pos + 1);
		} else {
			return null;
		}
	}

	/**
	 * Checks if the given process is the last element of the pipeline.
	 *
	 * @param process the process
	 * @return true, if is last
	 */
	public boolean isLast(Function<?, ?> process) {
		Assert.checkNotNull(process, "p");
		// getLast throws on an empty pipeline, and the comparison is by identity.
		return pipe.getLast() == process;
	}

	/**
	 * Add a function to pipeline.
	 *
	 * @param p the function to add
	 * @return the function given
	 */
	public <T extends Function<?, ?>> T add(T p) {
		pipe.add(p);
		return p;
	}

	/**
	 * Remove a processes.
	 *
	 * @param process the processes
	 */
	protected void remove(Function<?, ?> process) {
		pipe.remove(process);
	}

	/**
	 * Perform a call to functions of pipeline, passing each result to the next one,
	 * and return the last result.
	 * 
	 * @param parameter
	 *            the parameter
	 * @return Object
	 */
	public Object run(Object parameter) throws Exception {
		Object arg = parameter;
		Object result = null;
		// Each result becomes the next function's argument. An empty pipeline returns null, not
		// the parameter.
		for (Function p : pipe) {
			result = p.apply(arg);
			arg = result;
		}
		return result;
	}
}
