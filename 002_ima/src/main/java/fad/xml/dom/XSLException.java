package fad.xml.dom;

/**
 * A stylesheet could not be compiled or applied.
 */
public class XSLException extends Exception
{
	public XSLException(Throwable cause)
	{
		super(cause);
	}
}
