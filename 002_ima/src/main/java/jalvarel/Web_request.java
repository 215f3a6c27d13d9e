package jalvarel;

import java.net.URI;

/**
 * A request of the embedded browser for a URL of a registered protocol.
 */
public interface Web_request
{
	URI uri();
}
