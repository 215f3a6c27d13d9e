/*
 * Renderer element for icon values; it adds nothing to Renderer_node_base beyond its own type.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders an icon value.
 */
public class ImageRendererElement extends Renderer_node_base
{
  public ImageRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
