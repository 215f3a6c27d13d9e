package fad.messaging;

/**
 * Hears the answers that a message handler receives: each answer's XML text, or "error" where a
 * message failed or was refused.
 */
public interface MessagingListener
{
	void partialMessageReceived(String message);
}
