/*
 * Memory monitor element; everything it does comes from Component_node_base, which this class
 * extends without change.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The memory monitor.
 */
public class MemMonitorElement extends Component_node_base
{
  public MemMonitorElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
