package ima.controller;

import managed_data.Managed_context;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

/**
 * An outgoing mail (configuration evvemex/ima/mail/outgoing/1.1/config.xml): Receiver, Subject,
 * Body, the template it uses (Template, a document id), its State and the bulk mail it belongs to
 * (Bulk). Its transformation prepares it for sending.
 */
public class Mail_outgoing extends Managed_document
{
	public Mail_outgoing(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * Takes subject and body of the template that Template names.
	 */
	public void use_template() throws Managed_exception
	{
		Managed_document template = Managed_context.getDefaultContext().load(new Managed_document_id((String) get("Template")));
		set_value("Subject", String.valueOf(template.get("Subject", true)));
		set_value("Body", String.valueOf(template.get("Body", true)));
	}
}
