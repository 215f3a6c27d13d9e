package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A field for an amount of money.
 */
public class Money_field_markup_node extends Textfield_node
{
  public Money_field_markup_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
