package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Base of the nodes that build a cell renderer controller.
 */
public abstract class Renderer_node_base extends Node_base
{
  protected Renderer_node_base(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
