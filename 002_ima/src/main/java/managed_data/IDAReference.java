/*
 * Pairs a parent id with a child id and loads either document only when asked, through
 * Managed_document.load.
 */
package managed_data;

public class IDAReference {
	private String parent;
	private String child;

	public IDAReference(String parentID, String id) {
		parent = parentID;
		child = id;
	}

	public Managed_document getParent() throws Managed_exception {
		return Managed_document.load(parent);
	}

	public Managed_document getChild() throws Managed_exception {
		return Managed_document.load(child);
	}

	/**
	 * A String argument is compared with the child id, so a reference with child "/x" equals "/x".
	 * Anything else falls back to identity.
	 */
	public boolean equals(Object object) {
		if (object instanceof String) {
			return child.equals((String) object);
		}
		return super.equals(object);
	}
}
