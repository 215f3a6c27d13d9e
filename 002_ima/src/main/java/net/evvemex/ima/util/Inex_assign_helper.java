package net.evvemex.ima.util;

import fad.swingXt.event.Message_event_bus;
import fad.swingXt.event.Progress_event_bus;

import ima.controller.Inex_mail_incoming;

import ixrerix.XML_element;

import java.util.List;

import managed_data.File_line;
import managed_data.Managed_document;
import managed_data.Managed_exception;

/**
 * Assigns the attachments of an incoming INEX mail to a broker, customer, contract or damage: each
 * attachment becomes a Documents/Document (Name, Type, TM_identifier, Mail) of the document it is
 * assigned to; the mail refers to the documents (relations broker, customer, contract, damage) and
 * becomes "imported". An empty id stands for a new document of its entity.
 */
public final class Inex_assign_helper {

	static final String BROKER = "evvemex/ima/broker/1.1/config.xml";
	static final String CUSTOMER = "evvemex/ima/customer/1.1/config.xml";
	static final String CONTRACT = "evvemex/ima/contract/1.1/config.xml";
	static final String DAMAGE = "evvemex/ima/damage/1.1/config.xml";

	private Inex_assign_helper() {
	}

	public static void assign_mail_to_broker(Inex_mail_incoming mail, String broker, Message_event_bus messages)
			throws Managed_exception {
		Managed_document target = document(broker, BROKER);
		assign(mail, target, Progress_event_bus.EMPTY_PROGRESS_EVENT_BUS, messages);
		finish(mail, target);
	}

	public static void assign_mail_to_customer(Inex_mail_incoming mail, String customer, Message_event_bus messages)
			throws Managed_exception {
		Managed_document target = document(customer, CUSTOMER);
		assign(mail, target, Progress_event_bus.EMPTY_PROGRESS_EVENT_BUS, messages);
		finish(mail, target);
	}

	/**
	 * The attachments go to the contract, which belongs to the customer.
	 */
	public static void assign_mail_to_contract(Inex_mail_incoming mail, String customer, String contract,
			Progress_event_bus progress, Message_event_bus messages) throws Managed_exception {
		Managed_document customer_document = document(customer, CUSTOMER);
		Managed_document contract_document = document(contract, CONTRACT);
		refer(contract_document, "customer", customer_document);
		assign(mail, contract_document, progress, messages);
		finish(mail, customer_document, contract_document);
	}

	/**
	 * The attachments go to the damage, which belongs to the contract and its customer.
	 */
	public static void assign_mail_to_damage(Inex_mail_incoming mail, String customer, String contract, String damage,
			Progress_event_bus progress, Message_event_bus messages) throws Managed_exception {
		Managed_document customer_document = document(customer, CUSTOMER);
		Managed_document contract_document = document(contract, CONTRACT);
		Managed_document damage_document = document(damage, DAMAGE);
		refer(contract_document, "customer", customer_document);
		refer(damage_document, "customer", customer_document);
		refer(damage_document, "contract", contract_document);
		assign(mail, damage_document, progress, messages);
		finish(mail, customer_document, contract_document, damage_document);
	}

	private static Managed_document document(String id, String config) throws Managed_exception {
		return id.isEmpty() ? Managed_document.create(config) : Managed_document.load(id);
	}

	private static void refer(Managed_document from, String relation, Managed_document to) {
		if (!from.has_reference(to.id().absolute_id(), relation))
			from.add_reference(relation, to.id().absolute_id());
	}

	private static void assign(Inex_mail_incoming mail, Managed_document target, Progress_event_bus progress,
			Message_event_bus messages) {
		List<XML_element> attachments = mail.attachments();
		progress.start_progress(0, attachments.size());
		XML_element documents = target.xml_root_element().xpath_elem("Documents");
		if (documents == null)
			documents = target.xml_root_element().append_element("Documents");
		for (XML_element attachment : attachments) {
			String name = attachment.xpath_text("Name");
			messages.description("Ordne " + name + " zu");
			XML_element document = documents.append_element("Document");
			for (String field : new String[] { "Name", "Type", "TM_identifier" })
				document.append_element(field).setText(attachment.xpath_text(field));
			document.append_element("Mail").setText(mail.id().absolute_id());
			progress.increment_progress();
		}
		target.setChanged();
		progress.end_progress();
	}

	/**
	 * Stores the documents, and the mail, which refers to them, as imported.
	 */
	private static void finish(Inex_mail_incoming mail, Managed_document... documents) throws Managed_exception {
		for (Managed_document document : documents) {
			document.store(File_line.file_line("INEX " + mail.id().absolute_id()));
			refer(mail, document.configuration().entity_base_name().toLowerCase(), document);
		}
		mail.set_value("/*/Status", "imported");
		mail.store(File_line.file_line("INEX assigned"));
	}
}
