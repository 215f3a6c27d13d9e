package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A row of radio buttons, its children, of which one at a time is selected.
 */
public class Radio_group_node extends Container_node_base
{
  public Radio_group_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }
}
