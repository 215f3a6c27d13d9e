package ima.controller;

import fad.app.error.Error_support;
import fad.lang.Entities;
import fad.swingXt.event.Message_event_bus;
import fad.token.Token;

import inex.messaging.Inex_mtom_message_handler;
import inex.messaging.Inex_status_nok_exception;
import inex.messaging.Invers_inex_messaging_configuration;
import inex.messaging.token.Inex_token_manager;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.XmlDocument;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

import net.evvemex.ima.InexMessageHandlers;

/**
 * A mail that came in through INEX (configuration evvemex/ima/mail/incoming/inex/1.1/config.xml,
 * of the type "incoming", which the inbox lists): its deal (DealID) and transfer (Transfer), Aktion
 * "Transfer", Status "new" until its
 * attachments are assigned ("imported"), Archiv empty until it is archived, and its attachments,
 * each with the kind (Type, "inex.pdf" ...) and identifier under which its content is checked into
 * the time machine. Temp holds
 * the selections of the assignment (selected_broker, selected_customer, ..., create_customer ...).
 */
public class Inex_mail_incoming extends Managed_document {

	public static final String CONFIG = "evvemex/ima/mail/incoming/inex/1.1/config.xml";

	public Inex_mail_incoming(Managed_document_id id) {
		super(id);
	}

	/**
	 * Fetches the shipment of the deal from the INEX service, with the token of the licence's
	 * login, checks its attachments into the time machine and stores each shipment of the answer
	 * as an incoming mail.
	 *
	 * @throws Inex_status_nok_exception where the service answers with status NOK; where it refused
	 * the token (an error without messages), the stored token is dropped
	 * @throws inex.messaging.token.Inex_token_message_exception where it refuses the token
	 */
	public static List<Inex_mail_incoming> fetch(String deal_id) throws Exception {
		Invers_inex_messaging_configuration configuration = new Invers_inex_messaging_configuration();
		Token token = new Inex_token_manager(configuration).getToken();
		Inex_mtom_message_handler handler = InexMessageHandlers.createInexMtomMessageHandler();
		String header = "<Token>" + Entities.XML.escape(token.getIdentifier()) + "</Token><User>"
				+ Entities.XML.escape(configuration.getUser()) + "</User>";
		XmlDocument answer;
		try {
			answer = handler.get_server_message(handler.inex_mtom_request_message("getShipment", header,
					handler.get_shipment_request_string(Entities.XML.escape(deal_id))));
		} catch (Inex_status_nok_exception e) {
			// the service refused the token: the next fetch asks for a new one
			if (e.get_reset_login())
				configuration.setToken(null);
			throw e;
		}
		Map<String, String> transfers = handler.create_attachments_in_temp_dir(answer);
		List<Inex_mail_incoming> mails = new ArrayList<>();
		for (Object node : answer.xpath("//*[name() = 'inex:Shipment']")) {
			XML_element shipment = (XML_element) node;
			String deal = shipment.xpath_text("*[name() = 'inex:ID']");
			Inex_mail_incoming mail = Managed_configuration.config_by_path(CONFIG).create();
			XML_element root = mail.xml_root_element();
			root.attr_val("description", shipment.xpath_text("*[name() = 'inex:Subject']"));
			root.attr_val("type", "incoming");
			root.append_element("Aktion").setText("Transfer");
			root.append_element("Status").setText("new");
			root.append_element("Archiv");
			root.append_element("DealID").setText(deal);
			root.append_element("Transfer").setText(transfers.getOrDefault(deal, ""));
			root.append_element("Sender").setText(shipment.xpath_text("*[name() = 'inex:Sender']"));
			XML_element attachments = root.append_element("Attachments");
			for (XML_node document : shipment.xpath("Document[TM_identifier]")) {
				XML_element attachment = attachments.append_element("Attachment");
				attachment.append_element("Name").setText(((XML_element) document).xpath_text("Name"));
				attachment.append_element("Type").setText("inex." + ((XML_element) document).xpath_text("Type"));
				attachment.append_element("TM_identifier").setText(((XML_element) document).xpath_text("TM_identifier"));
			}
			mail.store(File_line.file_line("INEX " + deal));
			mails.add(mail);
		}
		return mails;
	}

	public String xpath_text(String xpath) {
		return xml_root_element().xpath_text(xpath);
	}

	/**
	 * @return the attachments: elements with Name, Type and TM_identifier
	 */
	public List<XML_element> attachments() {
		XML_element attachments = xml_root_element().xpath_elem("Attachments");
		return attachments == null ? new ArrayList<>() : attachments.child_elements();
	}

	/**
	 * Files the mail in the archive and stores it.
	 */
	public void setArchive(String archive) throws Managed_exception {
		set_value("/*/Archiv", archive);
		store(File_line.file_line("archive " + description()));
	}

	/**
	 * Drops the changes that are not stored, reading the mail as stored again.
	 */
	public void revert(Message_event_bus messages) {
		try {
			id().persistent_store().refresh(this, StateType.RICH);
			messages.description("Änderungen an " + description() + " verworfen");
		} catch (Managed_exception e) {
			Error_support.report(e);
		}
	}

	/**
	 * Removes the selections of the assignment (Temp) and stores the mail without them.
	 */
	public void clear_temp() {
		XML_element temp = xml_root_element().xpath_elem("Temp");
		if (temp == null)
			return;
		xml_root_element().remove_child(temp);
		try {
			store(File_line.file_line("clear temp " + description()));
		} catch (Managed_exception e) {
			Error_support.report(e);
		}
	}
}
