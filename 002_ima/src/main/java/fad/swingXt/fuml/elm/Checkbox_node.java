/*
 * Builds a check box node, adding a "text" attribute for its label to the attributes common to
 * every component.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import javax.swing.AbstractButton;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A check box: "text".
 */
public class Checkbox_node extends Component_node_base
{
  public Checkbox_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Keeps tooltip, visible, enabled, width and height, which the base registers.
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((AbstractButton) n.object()).setText(v));
  }
}
