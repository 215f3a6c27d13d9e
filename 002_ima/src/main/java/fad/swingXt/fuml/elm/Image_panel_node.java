/*
 * A component element whose "src" attribute loads an image into its Swing_image_panel, decoded by
 * Types.decodeImage relative to the node.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.Swing_image_panel;

import ixrerix.XML_element;

/**
 * A panel painting an image: "src", relative to this package.
 */
public class Image_panel_node extends Component_node_base
{
  public Image_panel_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Keeps the base component's connectors before adding "src".
    super.init();
    register_connector("src", (Attr_connector) (n, a, v) -> ((Swing_image_panel) n.object()).setImage(Types.decodeImage(v, n)));
  }
}
