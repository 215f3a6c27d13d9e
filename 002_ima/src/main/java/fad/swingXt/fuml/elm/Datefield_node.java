/*
 * Markup component node whose Swing object is a date panel marked optional; init adds nothing
 * beyond the base class.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.DatePanel;

import ixrerix.XML_element;

public class Datefield_node extends Component_node_base 
{
  public Datefield_node(final XML_element n, final Mapper m, final Processor p) {
    super(n, m, p);
  }
  @Override
  public Object instantiate() {
    final DatePanel p = new DatePanel();
    p.setOptional(true);
    return p;
  }
  @Override
  public void init() {
    super.init();
  }
}
