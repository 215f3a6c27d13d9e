/*
 * Exception whose message is "invalid document id " followed by the string form of an id, an XML
 * resource or a plain string. For example "/a/b" gives "invalid document id /a/b".
 */
package managed_data;

import org.xmldb.api.modules.XMLResource;

public class Invalid_document_id_error extends Managed_exception {
	
	public Invalid_document_id_error(Managed_document_id id) {
		this(id.toString());
	}
	
	public Invalid_document_id_error(XMLResource xml_resource) {
		this(xml_resource.toString());
	}
	
	public Invalid_document_id_error(String id) {
		super(String.format("invalid document id %s", id));
	}
}
