/*
 * Connects the "color" attribute of a frame painter element to its Rectangle_painter.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.decorator.Rectangle_painter;

import java.awt.Color;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A painter of a frame: "color" (e.g. #808080).
 */
public class Rectangle_node extends Node_base
{
  public Rectangle_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Color.decode reads forms such as #808080 or 0x808080 and throws NumberFormatException on
    // other text.
    register_connector("color", (Attr_connector) (n, a, v) -> ((Rectangle_painter) n.object()).setColor(Color.decode(v)));
  }
}
