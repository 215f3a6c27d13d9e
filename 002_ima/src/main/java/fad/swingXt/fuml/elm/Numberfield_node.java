/*
 * Number field element; it inherits all of its behaviour from Textfield_node without change.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A number field.
 */
public class Numberfield_node extends Textfield_node
{
  public Numberfield_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
