/*
 * Turns a markup element into a field data model built from its "entity", "field" and "relField"
 * attributes.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.binding.data.Field_data_model;

import ixrerix.XML_element;

public class Field_model_markup_node extends Node_base {

	public Field_model_markup_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public void init() {
	}

	@Override
	public Object instantiate() {
		// Each attribute value is passed straight through, so a missing attribute reaches the
		// Field_data_model constructor as whatever attr_val returns for it.
		String entity = attr_val("entity");
		String field = attr_val("field");
		String rel_field = attr_val("relField");

		// init field data model
		return new Field_data_model(entity, field, rel_field);
	}
}
