/*
 * Binds the element's "text" attribute to setText on the node's object, which is cast to
 * TextPaintDelegate.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.decorator.TextPaintDelegate;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A text painter: "text".
 */
public class Text_node extends Node_base
{
  public Text_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  /**
   * No super.init() call here, so this override registers just the one connector.
   */
  @Override
  public void init() {
    register_connector("text", (Attr_connector) (n, a, v) -> ((TextPaintDelegate) n.object()).setText(v));
  }
}
