package php.java.bridge;

/**
 * Replacement for the session type of the PHP/Java bridge, which no registry serves under this
 * package: the PHP side's session as the bridge hands it to Java, with the members that IMA calls.
 * The host (the bridge's PHP side) implements it.
 */
public interface ISession
{
	/**
	 * Keeps the value under the key for the rest of the session.
	 */
	void put(Object key, Object value);

	/**
	 * @return the value kept under the key, null where there is none
	 */
	Object get(Object key);
}
