/*
 * Sets both colours of a gradient painter once the element is connected, decoding "from" and "to"
 * with Color.decode.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node_base;
import fad.swingXt.decorator.GradientPaintDelegate;

import java.awt.Color;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A gradient painter, from "from" to "to" (colours such as #ffffff).
 */
public class SimpleGradientElement extends Node_base
{
  public SimpleGradientElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected void on_connected(final boolean do_reflow) {
    // Colours are set only when both attributes are present; with either one empty the painter
    // keeps its own colours.
    if (!attr_val("from").isEmpty() && !attr_val("to").isEmpty())
      ((GradientPaintDelegate) object()).setColors(Color.decode(attr_val("from")), Color.decode(attr_val("to")));
  }
}
