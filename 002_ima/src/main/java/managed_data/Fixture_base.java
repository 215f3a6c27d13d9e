/*
 * Template for fixtures: load asks refresh_required and, only when it answers true, passes the
 * store on to the subclass's load_impl and reports true.
 */
package managed_data;

import java.io.IOException;

public abstract class Fixture_base implements Fixture_interface {

	/**
	 * Defaults to true, so load_impl runs on each call unless a subclass overrides this.
	 */
	protected boolean refresh_required() {
		return true;
	}
	
	/** 
	 * @return true if load was necessary
	 */
	public boolean load(Persistent_store persistent_store) throws IOException {
		if (!refresh_required()) {
			return false;
		}
		load_impl(persistent_store);
		return true;
	}
	
	protected abstract void load_impl(Persistent_store persistent_store) throws IOException;
}
