/*
 * Separator line element, with all behaviour inherited unchanged from Component_node_base.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A separator line.
 */
public class Separator_node extends Component_node_base
{
  public Separator_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
