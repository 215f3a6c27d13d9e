package managed_data;

/**
 * Single-method contract for objects that can give their content as an HTML string.
 */
public interface HtmlProvider {
	String htmlString();
}
