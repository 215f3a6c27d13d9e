package fad.messaging;

/**
 * The names of the message protocol between IMA and the licence and message server. A message is
 * &lt;message type=".." sender=".." recipient=".." device=".."&gt; with a header (username,
 * signature) and a body; the server answers with a message of the same form, and refuses with an
 * error element in the body: &lt;error code=".."&gt;text&lt;/error&gt;.
 */
public interface InvedaMessageConstants
{
	String MESSAGE = "message";
	String HEADER = "header";
	String BODY = "body";
	String ERROR = "error";
	String CODE = "code";
	String TYPE = "type";
	String SENDER = "sender";
	String RECIPIENT = "recipient";
	String DEVICE = "device";
	String USERNAME = "username";
	String SIGNATURE = "signature";

	/** The key exchange: sends a login's public key with its password. */
	String SYNCHRONIZE_KEYS = "SynchronizeKeys";
}
