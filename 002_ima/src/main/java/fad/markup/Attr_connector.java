package fad.markup;

/**
 * Applies an attribute of an element to the object of its node.
 */
public interface Attr_connector
{
	void connect(Node owner, String attr_name, String attr_value);
}
