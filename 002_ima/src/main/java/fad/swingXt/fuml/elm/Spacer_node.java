package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Empty room of the width and height that its attributes give.
 */
public class Spacer_node extends Component_node_base
{
  public Spacer_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
