package managed_data;

/**
 * <p>Universal signal to a user, that an object represents a resource, which must be
 * disposed manually after use. No Java-compiler support, ONLY AN OBJECT HINT!</p>
 * 
 * <p>This interface bridges the gap between Java and other programming languages using
 * {@code free}, {@code delete} etc.</p>
 * 
 */
public interface Managed_disposable {

    /**
     * The default does nothing, so implementations without a resource need not override it.
     */
    default void dispose() {}
}
