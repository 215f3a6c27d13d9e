/*
 * Element for the table of a relation's documents, with every behaviour inherited unchanged from
 * Component_node_base.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The table of a relation's documents.
 */
public class Relation_table_node extends Component_node_base
{
  public Relation_table_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
