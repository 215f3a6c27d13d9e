/*
 * Builds a compound renderer whose child renderer elements each add their controller to the
 * CompoundRendererController the node holds.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Connector;
import fad.swingXt.renderer.AbstractRendererController;
import fad.swingXt.renderer.CompoundRendererController;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a value through its child renderers side by side.
 */
public class CompoundRendererElement extends Renderer_node_base
{
  public CompoundRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // One connector goes under the tag of every renderer element the processor maps to a
    // Renderer_node_base subclass, so any renderer kind may be a child.
    for (final Mapper r : processor().getNodeObjectMapper(Renderer_node_base.class))
      register_connector(r.tagname(), child, true);
  }

  /**
   * Each child's controller is added to the compound one as its child is connected.
   */
  private static final Connector child = (p, c) ->
    ((CompoundRendererController) p.object()).addRendererController((AbstractRendererController) c.object());
}
