/*
 * A container element whose child component becomes the view of a JLayer; component_connector
 * replaces the default way children are joined.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node;

import java.awt.Component;

import javax.swing.JLayer;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A layer over its child component.
 */
public class LayerPanelElement extends Container_node_base
{
  public LayerPanelElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new_object();
  }

  @Override
  protected Component_connector component_connector() {
    return view_connector;
  }

  /**
   * The cast is unchecked because JLayer's type argument is erased; each connected child calls
   * setView, so a later child replaces the earlier view.
   */
  @SuppressWarnings("unchecked")
  private static final Component_connector view_connector = new Component_connector() {
    @Override
    protected void _connect(final Node p, final Node c) {
      ((JLayer<Component>) p.object()).setView((Component) c.object());
    }
  };
}
