package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a row's selection as a check box.
 */
public class CheckBoxSelectionRendererElement extends Renderer_node_base
{
  public CheckBoxSelectionRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
