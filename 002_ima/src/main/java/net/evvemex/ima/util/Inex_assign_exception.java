package net.evvemex.ima.util;

import java.util.List;

/**
 * An assignment of an INEX mail that cannot be done, e.g. because a selection is not unique.
 */
public class Inex_assign_exception extends Exception {

	private static final long serialVersionUID = 1L;

	public Inex_assign_exception(String message) {
		super(message);
	}

	/**
	 * @param messages the reasons, one line each
	 */
	public Inex_assign_exception(List<?> messages) {
		this(String.join("\n", messages.stream().map(String::valueOf).toArray(String[]::new)));
	}
}
