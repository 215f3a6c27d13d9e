/*
 * Builds a combo box node with only the common component attributes.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A combo box.
 */
public class Combobox_node extends Component_node_base
{
  public Combobox_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
