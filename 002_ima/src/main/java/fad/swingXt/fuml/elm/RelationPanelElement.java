package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The documents of a relation, as a table.
 */
public class RelationPanelElement extends Component_node_base
{
  public RelationPanelElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
