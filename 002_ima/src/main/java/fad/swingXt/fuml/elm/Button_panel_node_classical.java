package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The row of buttons at the foot of a dialog.
 */
public class Button_panel_node_classical extends Panel_node_base
{
  public Button_panel_node_classical(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
