package jalvarel;

/**
 * The answer to a Web_request: the bytes of the page or file.
 */
public interface Web_response
{
	byte[] data();
}
