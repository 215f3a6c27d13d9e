package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A chart, painted as an image.
 */
public class Chart_node extends Component_node_base
{
  public Chart_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
