/*
 * Holds a Managed_stylesheet passed in at construction and offers execute for a document.
 */
package managed_data;

public class IDATrigger {
	private Managed_stylesheet template;

	public IDATrigger(Managed_stylesheet stylesheet) {
		template = stylesheet;
	}

	public void execute(Managed_document doc) {
	}
}
