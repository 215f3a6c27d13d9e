package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import java.awt.LayoutManager;

import javax.swing.JComponent;

import ixrerix.XML_element;

/**
 * Base of the panels: the node's component gets the layout of createLayout.
 */
public abstract class Panel_node_base extends Container_node_base
{
  protected Panel_node_base(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public JComponent object() {
    return (JComponent) super.object();
  }

  @Override
  public Object instantiate() {
    final JComponent c = (JComponent) new_object();
    c.setLayout(createLayout(c));
    return c;
  }

  /**
   * @return the layout of the panel; by default the one it has
   */
  protected LayoutManager createLayout(final JComponent c) {
    return c.getLayout();
  }

  /**
   * @return whether the panel lays itself out and repaints once its children are joined
   */
  protected boolean hasRepaintSupport() {
    return false;
  }

  @Override
  protected void post_connect_children(final boolean do_reflow) {
    super.post_connect_children(do_reflow);
    if (hasRepaintSupport()) {
      object().revalidate();
      object().repaint();
    }
  }
}
