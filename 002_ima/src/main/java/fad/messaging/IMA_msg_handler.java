package fad.messaging;

import fad.messaging.sync.ISynchronizeManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The handler of IMA's messages to the licence and message server. A secure handler signs each
 * message with the key that the key exchange stored for its username, where there is one. The
 * listeners hear each answer, and "error" for each message that failed.
 */
public class IMA_msg_handler extends Messaging_handler_base
{
	private boolean secure = true;
	private final List<MessagingListener> listeners = new CopyOnWriteArrayList<>();

	public void setSecure(boolean secure)
	{
		this.secure = secure;
	}

	public void addMessagingListener(MessagingListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Sends the message's text.
	 * 
	 * @return the answer's text
	 */
	public String message(String out_message) throws IOException
	{
		return new String(message_in_bytes(out_message), StandardCharsets.UTF_8);
	}

	/**
	 * Sends the message.
	 * 
	 * @return the server's answer
	 * @throws IMA_msg_error where the server refuses the message (its code and text), is not reached
	 *         (NOT_SENT) or gives no message back (INVALID_ANSWER)
	 */
	public IMA_message message(IMA_message message) throws IMA_msg_error
	{
		try
		{
			if (secure)
				ISynchronizeManager.getInstance().sign(message);
			IMA_message answer = IMA_message.parse(message(message.toXml()));
			if (answer.error_code() != null)
				throw new IMA_msg_error(answer.error_code(), answer.error_text());
			fire(answer.toXml());
			return answer;
		}
		catch (IMA_msg_error e)
		{
			fire("error");
			throw e;
		}
		catch (IOException | java.security.GeneralSecurityException e)
		{
			fire("error");
			throw new IMA_msg_error(IMA_msg_error.NOT_SENT, "Die Nachricht \"" + message.getType() + "\" konnte nicht an "
					+ getDestinationURL() + " gesendet werden: " + e.getMessage(), e);
		}
	}

	/**
	 * Moves the keys stored for the old login to the new one.
	 */
	public void rename_keys(String old_login, String new_login) throws IOException
	{
		ISynchronizeManager.getInstance().rename_keys(old_login, new_login);
	}

	private void fire(String message)
	{
		for (MessagingListener listener : listeners)
			listener.partialMessageReceived(message);
	}
}
