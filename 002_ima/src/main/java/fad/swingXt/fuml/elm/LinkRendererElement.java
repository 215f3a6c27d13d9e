/*
 * Renderer element for values shown as links; it adds nothing to Renderer_node_base but its type.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a value as a link.
 */
public class LinkRendererElement extends Renderer_node_base
{
  public LinkRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
