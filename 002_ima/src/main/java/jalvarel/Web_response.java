package jalvarel;

/**
 * The answer to a Web_request: the bytes of the page or file, and their MIME type.
 */
public interface Web_response
{
	byte[] data();

	/**
	 * @return the MIME type of the data, null where it is not known
	 */
	String mime_type();
}
