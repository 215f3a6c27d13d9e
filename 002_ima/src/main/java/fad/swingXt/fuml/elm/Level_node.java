/*
 * A wizard-page container element whose object is made by new_object, with children joined the way
 * Container_node_base joins them.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A page of a wizard, holding components.
 */
public class Level_node extends Container_node_base
{
  public Level_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }
}
