/*
 * Connectors that copy a Filter element's attributes, unchanged and unparsed, onto the
 * StandardFilter its node holds.
 */
package fad.swingXt.fuml.attr;

import fad.markup.Attr_connector;
import fad.swingXt.filter.StandardFilter;

/**
 * The attributes of a Filter element.
 */
public final class FilterAttributes
{
	private FilterAttributes()
	{
	}

	public static final Attr_connector fieldConnector = (n, a, v) -> ((StandardFilter) n.object()).setFieldName(v);
	/**
	 * Replaces the predicate preset by the constructor, so it also overrides the fixed predicate
	 * of MinFilter, MaxFilter or GroupByFilter.
	 */
	public static final Attr_connector predicateConnector = (n, a, v) -> ((StandardFilter) n.object()).setPredicate(v);
	public static final Attr_connector valueConnector = (n, a, v) -> ((StandardFilter) n.object()).setValue(v);
}
