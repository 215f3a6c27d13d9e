/*
 * Connects the "src" attribute of an image painter element to its ImagePaintDelegate, decoding the
 * named image relative to the node.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.decorator.ImagePaintDelegate;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * An image painter: "src", relative to this package.
 */
public class Image_node extends Node_base
{
  public Image_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Types.decodeImage resolves v against n, the node whose attribute is being set.
    register_connector("src", (Attr_connector) (n, a, v) -> ((ImagePaintDelegate) n.object()).setImage(Types.decodeImage(v, n)));
  }
}
