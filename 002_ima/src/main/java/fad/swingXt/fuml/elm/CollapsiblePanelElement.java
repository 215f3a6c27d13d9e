/*
 * Builds a collapsible panel node whose "title" attribute is passed to the INCollapsiblePane the
 * node holds.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.swingXt.INCollapsiblePane;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A panel that its title button shows or hides: "title".
 */
public class CollapsiblePanelElement extends Panel_node_base
{
  public CollapsiblePanelElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Keeps the panel base's registrations before adding the title.
    super.init();
    register_connector("title", (Attr_connector) (n, a, v) -> ((INCollapsiblePane) n.object()).setTitle(v));
  }
}
