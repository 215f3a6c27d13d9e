package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Renders a date as a day and time (dd.MM.yyyy HH:mm); other values as text.
 */
public class NiceDateTimeRendererElement extends NiceDateRendererElement
{
  public NiceDateTimeRendererElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p, "dd.MM.yyyy HH:mm");
  }
}
