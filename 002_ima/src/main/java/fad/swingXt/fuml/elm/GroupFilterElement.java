package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A filter that passes the records of one group.
 */
public class GroupFilterElement extends Filter_node
{
  public GroupFilterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
