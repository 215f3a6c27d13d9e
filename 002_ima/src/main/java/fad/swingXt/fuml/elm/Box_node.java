package fad.swingXt.fuml.elm;

import java.awt.LayoutManager;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * VBox lays its children out top to bottom, HBox left to right.
 */
public class Box_node extends Panel_node_base
{
  public Box_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected LayoutManager createLayout(final JComponent c) {
    return new BoxLayout(c, "VBox".equals(node().getLocalName()) ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS);
  }
}
