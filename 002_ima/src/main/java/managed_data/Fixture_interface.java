/*
 * Contract for loading fixture data into a persistent store, reporting the outcome as a boolean.
 */
package managed_data;

import java.io.IOException;

public interface Fixture_interface {
	public boolean load(Persistent_store persistent_store, boolean quick, boolean cached) throws IOException;
}
