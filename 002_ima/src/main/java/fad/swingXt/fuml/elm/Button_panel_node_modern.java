/*
 * Adds nothing to the classical button row; the modern mode builds the same panel.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The button row of mode="modern".
 */
public class Button_panel_node_modern extends Button_panel_node_classical
{
  public Button_panel_node_modern(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
