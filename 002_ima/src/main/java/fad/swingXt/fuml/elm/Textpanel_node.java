/*
 * Binds a text-pane element's "text" attribute to setText on its object, cast to JTextComponent,
 * after the base init runs.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import javax.swing.text.JTextComponent;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A text pane: "text".
 */
public class Textpanel_node extends Component_node_base
{
  public Textpanel_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((JTextComponent) n.object()).setText(v));
  }
}
