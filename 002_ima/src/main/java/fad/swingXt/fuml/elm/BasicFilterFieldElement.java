/*
 * Creates a Swing_filter_field with Basic_filter_field_ui; all other behaviour comes from
 * Filter_field_node.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.Swing_filter_field;
import fad.swingXt.plaf.basic.Basic_filter_field_ui;

import ixrerix.XML_element;

@Deprecated
public class BasicFilterFieldElement extends Filter_field_node {
    public BasicFilterFieldElement(final XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    @Override
    public Object instantiate() {
        return new Swing_filter_field(new Basic_filter_field_ui());
    }
}
