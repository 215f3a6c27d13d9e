/*
 * Gives a UI context a name through one getter.
 */
package managed_data;

public interface MnUiContext {
    String getContextName();
}
