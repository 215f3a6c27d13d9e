/*
 * A panel element whose children stack vertically in a BoxLayout and whose "title" attribute
 * becomes a titled border.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A panel in a titled frame: "title"; its children flow top to bottom.
 */
public class Groupbox_node extends Panel_node_base
{
  public Groupbox_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected LayoutManager createLayout(final JComponent c) {
    return new BoxLayout(c, BoxLayout.Y_AXIS);
  }

  @Override
  public void init() {
    super.init();
    // super.init() runs first so the base panel's connectors stay registered; each "title" value
    // replaces the whole border of the component.
    register_connector("title", (Attr_connector) (n, a, v) -> ((JComponent) n.object()).setBorder(BorderFactory.createTitledBorder(v)));
  }
}
