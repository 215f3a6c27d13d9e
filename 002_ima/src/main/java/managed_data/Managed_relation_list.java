/*
 * Presents a document's references under one relation as a read-only list. It holds the matching
 * ids and loads each document only when its index is read.
 */
package managed_data;

import java.util.AbstractList;
import java.util.List;

import ixrerix.XML_node;

/**
 * The documents that a document references under a relation, loaded as they are read.
 */
public class Managed_relation_list extends AbstractList<Managed_document>
{
	private final List<XML_node> ids;

	public Managed_relation_list(ManagedRelationDescription relation, Managed_document document)
	{
		// Quotes are stripped from the relation name so that it cannot end the attribute literal
		// of the XPath. For example, a name o'x is matched as ox.
		ids = document.xml_root_element().xpath("References/Reference[@relation='" + relation.getName().replace("'", "") + "']/@id");
	}

	@Override
	public Managed_document get(int index)
	{
		try
		{
			return Managed_document.load(ids.get(index).text());
		}
		catch (Managed_exception e)
		{
			// The List contract's get cannot throw the checked Managed_exception, so a load
			// failure reaches the caller unchecked.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public int size()
	{
		return ids.size();
	}
}
