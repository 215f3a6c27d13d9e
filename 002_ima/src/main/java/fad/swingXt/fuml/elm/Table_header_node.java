/*
 * Maps a table-header element to a component node; the constructor passes the element, mapper and
 * processor straight to Component_node_base.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The header of a table.
 */
public class Table_header_node extends Component_node_base
{
  public Table_header_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
