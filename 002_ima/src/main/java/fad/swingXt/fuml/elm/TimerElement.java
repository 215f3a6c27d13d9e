/*
 * Maps its element to a Panel_node_base node; the constructor passes its three arguments straight
 * through.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A panel.
 */
public class TimerElement extends Panel_node_base
{
  public TimerElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
