/*
 * Modern-mode flow panel element, identical in behaviour to Flow_panel_node, which it extends with
 * nothing added.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The flow panel of mode="modern".
 */
public class Modern_flow_panel_markup_node extends Flow_panel_node
{
  public Modern_flow_panel_markup_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
