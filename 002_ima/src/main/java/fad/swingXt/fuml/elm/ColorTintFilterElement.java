/*
 * Builds the node of a colour tint filter, parsing its "color" and "mix" attributes onto the
 * ColorTintFilter the node holds.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.decorator.filter.ColorTintFilter;

import java.awt.Color;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * An image filter that tints in "color" (e.g. #ff0000) by "mix" (0 to 1).
 */
public class ColorTintFilterElement extends Node_base
{
  public ColorTintFilterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Color.decode reads "#rrggbb", "0x" and plain numbers, and throws NumberFormatException on
    // other text.
    register_connector("color", (Attr_connector) (n, a, v) -> ((ColorTintFilter) n.object()).setColor(Color.decode(v)));
    // Not limited to 0..1: a mix above 1 or below 0 goes unchanged to the filter.
    register_connector("mix", (Attr_connector) (n, a, v) -> ((ColorTintFilter) n.object()).setMix(Float.parseFloat(v)));
  }
}
