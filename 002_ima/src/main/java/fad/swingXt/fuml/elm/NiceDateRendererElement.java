package fad.swingXt.fuml.elm;

import fad.swingXt.renderer.LabelRendererController;

import java.text.SimpleDateFormat;
import java.util.Date;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a date as a day (dd.MM.yyyy); other values as text.
 */
public class NiceDateRendererElement extends Renderer_node_base
{
  private final String pattern;

  public NiceDateRendererElement(final XML_element node, final Mapper m, final Processor p) {
    this(node, m, p, "dd.MM.yyyy");
  }

  /**
   * @param pattern the SimpleDateFormat pattern in which a date is shown
   */
  protected NiceDateRendererElement(final XML_element node, final Mapper m, final Processor p, final String pattern) {
    super(node, m, p);
    this.pattern = pattern;
  }

  @Override
  public Object instantiate() {
    return new LabelRendererController() {
      @Override
      protected String text(final Object value) {
        return value instanceof Date ? new SimpleDateFormat(pattern).format((Date) value) : super.text(value);
      }
    };
  }
}
