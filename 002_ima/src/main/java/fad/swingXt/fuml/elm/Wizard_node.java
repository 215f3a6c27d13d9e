/*
 * Maps a wizard element to a container node whose instantiate returns new_object() directly,
 * without calling the superclass version.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A wizard; its children are its pages.
 */
public class Wizard_node extends Container_node_base
{
  public Wizard_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }
}
