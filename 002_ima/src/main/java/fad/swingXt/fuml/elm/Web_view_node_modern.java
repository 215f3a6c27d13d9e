/*
 * Maps a web-view element to a component node, passing the constructor's three arguments straight
 * through.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The area of a web view.
 */
public class Web_view_node_modern extends Component_node_base
{
  public Web_view_node_modern(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
