/*
 * Modern-mode grid panel element; it takes its layout unchanged from Gridpanel_node_classical and
 * adds nothing of its own.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The grid panel of mode="modern".
 */
public class Gridpanel_node_modern extends Gridpanel_node_classical
{
  public Gridpanel_node_modern(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
