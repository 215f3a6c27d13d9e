/*
 * Checked exception tied to an incomplete document. As a Message_supplier it gives a message
 * naming the document twice.
 */
package managed_data;

import fad.app.impl.dialog.Message;
import fad.app.impl.dialog.Message_supplier;

public class Incomplete_document_error extends Exception implements Message_supplier {
	private final Managed_document document;

	public Incomplete_document_error(Managed_document document) {
		super();
		this.document = document;
	}

	protected Managed_document document() {
		return document;
	}

	public Message message() {
		// German text: "<description> incomplete", then a line asking the user to open and
		// complete it.
		String txt = String.format("%s unvollständig\nBitte öffnen und vervollständigen Sie %s", document.description(), document.description()); 
		Message message = new Message(txt);
		return message;
	}

}
