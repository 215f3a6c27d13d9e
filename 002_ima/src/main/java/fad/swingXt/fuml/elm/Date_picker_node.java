/*
 * Markup component node whose Swing object is a date picker; all behaviour comes from
 * Component_node_base.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.Swing_date_picker;

import ixrerix.XML_element;

public class Date_picker_node extends Component_node_base
{
  public Date_picker_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public Object instantiate() {
    return new Swing_date_picker();
  }
}
