/*
 * Container node whose panel shows its child component filling the centre, with a white background
 * and a small empty border set by its own component connector.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing_panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import ixrerix.XML_element;

public class Details_node extends Container_node_base {
  public Details_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public Object instantiate() {
    return new Swing_panel();
  }
  @Override
  protected Component_connector component_connector() {
    return _component_connector;
  }
  /**
   * Each connection resets the panel's layout to a new BorderLayout before adding the child in its
   * centre. That fresh layout therefore places only the child added last, even though earlier
   * children stay in the panel.
   */
  private final static Component_connector _component_connector =
    new Component_connector() {
      @Override
      protected void _connect(final Node p, final Node c) {
        final Swing_panel r = (Swing_panel) p.object();
        r.setBackground(Color.white);
        r.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        
        final JComponent comp = (JComponent) c.object();
        r.setLayout(new BorderLayout());
        r.add(comp, BorderLayout.CENTER);
      }
    };
}
