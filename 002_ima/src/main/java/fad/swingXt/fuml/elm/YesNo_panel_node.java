/*
 * Maps a yes/no element to a component node, passing the constructor's three arguments straight
 * through.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A yes/no choice.
 */
public class YesNo_panel_node extends Component_node_base
{
  public YesNo_panel_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
