/*
 * Password field element, adding nothing to Textfield_node, from which it takes all its behaviour.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A password field.
 */
public class Password_field_node extends Textfield_node
{
  public Password_field_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
