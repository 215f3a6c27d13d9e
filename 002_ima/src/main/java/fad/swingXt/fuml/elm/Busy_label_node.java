package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A label that shows that work is going on.
 */
public class Busy_label_node extends Component_node_base
{
  public Busy_label_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
