package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;

import ixrerix.XML_element;

/**
 * Base of the nodes that build a component, with the attributes that every component takes:
 * tooltip, visible, enabled, width and height (its preferred size, and its least size where the
 * node asks for that; set once the other attributes, such as a text, are applied).
 */
public abstract class Component_node_base extends Node_base
{
  protected Component_node_base(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    register_connector("tooltip", (Attr_connector) (n, a, v) -> ((JComponent) n.object()).setToolTipText(v));
    register_connector("visible", (Attr_connector) (n, a, v) -> ((Component) n.object()).setVisible(Types.bool(v, true)));
    register_connector("enabled", (Attr_connector) (n, a, v) -> ((Component) n.object()).setEnabled(Types.bool(v, true)));
    register_connector("width", (Attr_connector) (n, a, v) -> width = Types.decodeInt(v));
    register_connector("height", (Attr_connector) (n, a, v) -> height = Types.decodeInt(v));
  }

  private int width = -1, height = -1;

  @Override
  protected void on_attributes_connected() {
    if (width < 0 && height < 0) return;
    final Component c = (Component) object();
    final Dimension d = c.getPreferredSize();
    if (width >= 0) d.width = width;
    if (height >= 0) d.height = height;
    c.setPreferredSize(d);
    if (width >= 0 && use_min_width() || height >= 0 && use_min_height()) {
      final Dimension min = c.getMinimumSize();
      if (width >= 0 && use_min_width()) min.width = width;
      if (height >= 0 && use_min_height()) min.height = height;
      c.setMinimumSize(min);
    }
  }

  /**
   * @return whether a width attribute also sets the least width
   */
  protected boolean use_min_width() {
    return false;
  }

  protected boolean use_min_height() {
    return false;
  }
}
