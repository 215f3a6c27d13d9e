package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A button for printing, with an action as Button has.
 */
public class PrintButtonElement extends Button_node
{
  public PrintButtonElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
