package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders the first line of a text.
 */
public class MemoRendererElement extends Renderer_node_base
{
  public MemoRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
