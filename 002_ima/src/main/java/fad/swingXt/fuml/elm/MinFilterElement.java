package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A filter that passes values of at least its value.
 */
public class MinFilterElement extends Filter_node
{
  public MinFilterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
