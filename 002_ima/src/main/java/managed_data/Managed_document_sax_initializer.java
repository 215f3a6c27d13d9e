package managed_data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the root element of a stored document and creates the document it describes, of the
 * configuration its "config" attribute names (a plain Managed_document where it names none that
 * can be read). The elements below the root are left to the caller.
 */
public abstract class Managed_document_sax_initializer<D extends Managed_document> extends DefaultHandler {
	private final Managed_document_id document_id;
	private D target_document;

	protected Managed_document_sax_initializer(Managed_document.StateType state, Managed_document_id document_id) {
		this.document_id = document_id;
	}

	protected abstract D create_target_document(Managed_configuration configuration, Managed_document_id document_id,
			CharSequence hashCode, String last_modification) throws Managed_exception;

	public D target_document() {
		return target_document;
	}

	@Override
	public void startElement(String uri, String local_name, String qname, Attributes attributes) throws SAXException {
		if (target_document != null)
			return;
		Managed_configuration configuration = Managed_configuration.readable_config_by_path(attributes.getValue("config"));
		try {
			if (configuration != null) {
				target_document = create_target_document(configuration, document_id, attributes.getValue("documentHash"),
						attributes.getValue("lastChange"));
			} else {
				@SuppressWarnings("unchecked")
				D document = (D) new Managed_document(document_id);
				target_document = document;
			}
		} catch (Managed_exception e) {
			throw new SAXException(e);
		}
	}
}
