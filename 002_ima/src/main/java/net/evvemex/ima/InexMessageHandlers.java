package net.evvemex.ima;

import fad.messaging.IMA_msg_handler;

import inex.messaging.Inex_message_handler;
import inex.messaging.Inex_mtom_message_handler;

/**
 * The message handlers of the INEX service and its token server. Their addresses are the settings
 * ima.inex.url (the service) and ima.inex.token.url (the token server).
 */
public final class InexMessageHandlers
{
	private InexMessageHandlers()
	{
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
