package fad.messaging;

/**
 * The handler of IMA's messages to the licence and message server: the URL they go to and whether
 * they go over HTTPS. The sending comes with the licence and messaging work.
 */
public class IMA_msg_handler
{
	private boolean secure = true;
	private String destination_url;

	public void setSecure(boolean secure)
	{
		this.secure = secure;
	}

	public void setDestinationURL(String destination_url)
	{
		this.destination_url = destination_url;
	}
}
