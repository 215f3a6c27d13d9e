/*
 * A link element whose "text" attribute sets the text of its object, which must be a JLabel for
 * the cast in the connector to succeed.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import javax.swing.JLabel;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A link: "text".
 */
public class Link_node extends Component_node_base
{
  public Link_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((JLabel) n.object()).setText(v));
  }
}
