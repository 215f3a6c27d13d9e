/*
 * Builds the node of a data field, creating its Meta_data from the "name" attribute.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node_base;
import fad.swingXt.binding.data.Meta_data;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A field of a data model, by its "name".
 */
public class ColumnMetaDataElement extends Node_base
{
  public ColumnMetaDataElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new Meta_data(attr_val("name"));
  }
}
