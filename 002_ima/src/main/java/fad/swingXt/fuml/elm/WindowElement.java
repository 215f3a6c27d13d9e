/*
 * Maps a window element to a JFrame node. instantiate builds the object with new_object, "title"
 * is sent to setTitle, and the component connector adds each child component to the frame's
 * content pane instead of to the frame itself.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node;

import java.awt.Component;

import javax.swing.JFrame;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A window; its children go into its content pane: "title".
 */
public class WindowElement extends Container_node_base
{
  public WindowElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }

  @Override
  public void init() {
    super.init();
    register_connector("title", (Attr_connector) (n, a, v) -> ((JFrame) n.object()).setTitle(v));
  }

  @Override
  protected Component_connector component_connector() {
    return content_connector;
  }

  /**
   * A single stateless instance is shared by every window node; it casts the parent's object to
   * JFrame and the child's to Component.
   */
  private static final Component_connector content_connector = new Component_connector() {
    @Override
    protected void _connect(final Node p, final Node c) {
      ((JFrame) p.object()).getContentPane().add((Component) c.object());
    }
  };
}
