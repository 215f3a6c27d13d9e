package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A filter that passes values of at most its value.
 */
public class MaxFilterElement extends Filter_node
{
  public MaxFilterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
