package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a date as a day and time, the year in two digits (dd.MM.yy HH:mm); other values as text.
 */
public class NiceShortDateTimeRendererElement extends NiceDateRendererElement
{
  public NiceShortDateTimeRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p, "dd.MM.yy HH:mm");
  }
}
