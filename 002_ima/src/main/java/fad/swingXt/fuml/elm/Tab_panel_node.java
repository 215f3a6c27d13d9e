/*
 * A container element whose children become tabs of a JTabbedPane: instantiate makes the pane with
 * new_object, and component_connector swaps in a connector that calls addTab.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node;

import java.awt.Component;

import javax.swing.JTabbedPane;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A tab pane; each child component is a tab, titled by its attribute "TabPanel.title".
 */
public class Tab_panel_node extends Container_node_base
{
  public Tab_panel_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }

  @Override
  protected Component_connector component_connector() {
    return tab_connector;
  }

  /**
   * Each child's own "TabPanel.title" attribute gives its tab title; addTab appends, so tabs
   * appear in the order children are connected.
   */
  private static final Component_connector tab_connector = new Component_connector() {
    @Override
    protected void _connect(final Node p, final Node c) {
      ((JTabbedPane) p.object()).addTab(c.attr_val("TabPanel.title"), (Component) c.object());
    }
  };
}
