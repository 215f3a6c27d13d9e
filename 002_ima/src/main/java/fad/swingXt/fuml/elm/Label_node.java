/*
 * Maps a label element's attributes onto its JLabel: "text" directly, and the two alignments
 * through the shared connectors of LabelAttributes.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.markup.attribute.LabelAttributes;

import javax.swing.JLabel;

import ixrerix.XML_element;

/**
 * A label: "text", "halign", "valign".
 */
public class Label_node extends Component_node_base
{
  public Label_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // super.init() keeps the connectors of Component_node_base; the three below add to them.
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((JLabel) n.object()).setText(v));
    register_connector("halign", LabelAttributes.horizontalAlignmentConnector);
    register_connector("valign", LabelAttributes.verticalAlignmentConnector);
  }
}
