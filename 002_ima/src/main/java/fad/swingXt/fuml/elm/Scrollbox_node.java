/*
 * A container element that creates a JScrollPane and, through its own component connector, puts a
 * child component in the viewport instead of adding it.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import java.awt.Component;

import javax.swing.JScrollPane;

import ixrerix.XML_element;

/**
 * A scroll pane; its child component is the view.
 */
public class Scrollbox_node extends Container_node_base
{
  public Scrollbox_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new JScrollPane();
  }

  @Override
  protected Component_connector component_connector() {
    return view_connector;
  }

  /**
   * setViewportView replaces the viewport's view, so when several children are connected only the
   * last one is shown.
   */
  private static final Component_connector view_connector = new Component_connector() {
    @Override
    protected void _connect(final fad.markup.Node p, final fad.markup.Node c) {
      ((JScrollPane) p.object()).setViewportView((Component) c.object());
    }
  };
}
