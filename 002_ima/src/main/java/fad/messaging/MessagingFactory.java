package fad.messaging;

/**
 * Creates the messages that IMA sends.
 */
public final class MessagingFactory
{
	private MessagingFactory()
	{
	}

	public static IMA_message createMessage(String sender, String recipient, String type)
	{
		return new IMA_message(sender, recipient, type);
	}
}
