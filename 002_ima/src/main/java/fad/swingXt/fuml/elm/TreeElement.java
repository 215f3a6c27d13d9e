/*
 * Maps a tree element to a component node, passing the constructor's three arguments straight
 * through.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A tree.
 */
public class TreeElement extends Component_node_base
{
  public TreeElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
