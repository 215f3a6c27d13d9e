/*
 * Maps a task-renderer element to a renderer node; the constructor passes its three arguments
 * straight to Renderer_node_base.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a task's progress.
 */
public class TaskRendererElement extends Renderer_node_base
{
  public TaskRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
