package net.evvemex.ima;

import fad.app.impl.Application;
import fad.app.impl.dialog.Exception_to_view_mapping;
import fad.messaging.IMA_msg_handler;

import inex.messaging.Inex_message_handler;
import inex.messaging.Inex_mtom_message_handler;
import inex.messaging.Inex_status_nok_exception;
import inex.messaging.Inex_status_nok_view;
import inex.messaging.token.Inex_token_message_exception;
import inex.messaging.token.Inex_token_message_exception_view;
import inex.messaging.transfer.Archive_inex_mails_action;
import inex.messaging.transfer.Get_inex_mails_action;

import net.evvemex.ima.gui.action.Assign_inex_mail_attachments_to_broker_action;
import net.evvemex.ima.gui.action.Assign_inex_mail_attachments_to_contract_action;
import net.evvemex.ima.gui.action.Assign_inex_mail_attachments_to_customer_action;
import net.evvemex.ima.gui.action.Assign_inex_mail_attachments_to_damage_action;

/**
 * The message handlers of the INEX service and its token server. Their addresses are the settings
 * ima.inex.url (the service) and ima.inex.token.url (the token server).
 */
public final class InexMessageHandlers
{
	private InexMessageHandlers()
	{
	}

	/**
	 * Registers the token server's handler (bean "tokenServerMessageHandler"), the INEX mail actions
	 * under their commands and the views of the INEX errors.
	 */
	public static void register()
	{
		Application.getInstance().registerBean("tokenServerMessageHandler", createTokenServerMessageHandler());
		IMA_app_advisor.register_actions(new Get_inex_mails_action(), new Archive_inex_mails_action(),
				new Assign_inex_mail_attachments_to_broker_action(), new Assign_inex_mail_attachments_to_customer_action(),
				new Assign_inex_mail_attachments_to_contract_action(), new Assign_inex_mail_attachments_to_damage_action());
		Exception_to_view_mapping.exception_to_view(Inex_status_nok_exception.class, Inex_status_nok_view.class);
		Exception_to_view_mapping.exception_to_view(Inex_token_message_exception.class, Inex_token_message_exception_view.class);
	}

	static String inex_url()
	{
		return System.getProperty("ima.inex.url", "https://messaging.example/inex/service");
	}

	/**
	 * @return the handler of the INEX service's token requests
	 */
	public static Inex_message_handler createLiveInversInexTokenMessageHandler()
	{
		Inex_message_handler handler = new Inex_message_handler();
		handler.setDestinationURL(inex_url());
		return handler;
	}

	/**
	 * @return the handler of the INEX service's MTOM requests, such as getShipment
	 */
	public static Inex_mtom_message_handler createInexMtomMessageHandler()
	{
		Inex_mtom_message_handler handler = new Inex_mtom_message_handler();
		handler.setDestinationURL(inex_url());
		return handler;
	}

	/**
	 * @return the handler of the token server (bean "tokenServerMessageHandler"), whose messages
	 *         are not signed
	 */
	public static IMA_msg_handler createTokenServerMessageHandler()
	{
		IMA_msg_handler handler = new IMA_msg_handler();
		handler.setSecure(false);
		handler.setDestinationURL(System.getProperty("ima.inex.token.url", "https://messaging.example/token"));
		return handler;
	}
}
