/*
 * Maps a markup element to a StandardFilter whose field name, predicate and value are set through
 * attribute connectors shared from FilterAttributes.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.filter.StandardFilter;
import fad.swingXt.fuml.attr.FilterAttributes;

import ixrerix.XML_element;

public class Filter_node extends Node_base {

	public Filter_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public void init() {
		// The element has no child connectors, so only these three attributes configure the
		// filter.
		register_connector("fieldName", FilterAttributes.fieldConnector);
		register_connector("predicate", FilterAttributes.predicateConnector);
		register_connector("value", FilterAttributes.valueConnector);
	}

	@Override
	public Object instantiate() {
		return new StandardFilter();
	}
}
