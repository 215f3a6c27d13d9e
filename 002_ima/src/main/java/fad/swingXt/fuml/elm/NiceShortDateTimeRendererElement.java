package fad.swingXt.fuml.elm;

import fad.swingXt.renderer.LabelRendererController;

import java.text.SimpleDateFormat;
import java.util.Date;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a date as a day and time, the year in two digits (dd.MM.yy HH:mm); other values as text.
 */
public class NiceShortDateTimeRendererElement extends Renderer_node_base
{
  public NiceShortDateTimeRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new LabelRendererController() {
      @Override
      protected String text(final Object value) {
        return value instanceof Date ? new SimpleDateFormat("dd.MM.yy HH:mm").format((Date) value) : super.text(value);
      }
    };
  }
}
