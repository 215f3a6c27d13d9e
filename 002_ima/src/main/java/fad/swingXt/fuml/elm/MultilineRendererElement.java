/*
 * Builds a renderer controller that shows a value's full text in a word-wrapping JTextArea.
 */
package fad.swingXt.fuml.elm;

import fad.swingXt.renderer.AbstractRendererController;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a text of several lines in full.
 */
public class MultilineRendererElement extends Renderer_node_base
{
  public MultilineRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    // One text area is made per controller and reused for each value rendered, its text replaced
    // each time.
    final JTextArea area = new JTextArea();
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    return new AbstractRendererController() {
      @Override
      protected JComponent render(final Object value) {
        // A null value renders as empty text.
        area.setText(value == null ? "" : value.toString());
        return area;
      }
    };
  }
}
