/*
 * Relation field element; it takes all its behaviour from Component_node_base, adding nothing of
 * its own.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The field of a relation.
 */
public class Relation_field_node extends Component_node_base
{
  public Relation_field_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
