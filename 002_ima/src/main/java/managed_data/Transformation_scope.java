package managed_data;

/**
 * What a transformation runs for: the document whose XML is transformed.
 */
public class Transformation_scope {
	private final Abstract_document document;

	public Transformation_scope(Abstract_document document) {
		this.document = document;
	}

	public Abstract_document document() {
		return document;
	}
}
