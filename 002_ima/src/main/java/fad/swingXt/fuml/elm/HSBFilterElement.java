/*
 * Maps the "hue", "saturation" and "brightness" attributes of an image filter element onto the
 * HSBFilter setters, each value parsed as a float.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.decorator.filter.HSBFilter;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * An image filter: "hue" shift, "saturation" and "brightness" factors.
 */
public class HSBFilterElement extends Node_base
{
  public HSBFilterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Float.parseFloat throws NumberFormatException on non-numeric text such as "bright", so each
    // attribute must hold a decimal number like 0.5.
    register_connector("hue", (Attr_connector) (n, a, v) -> ((HSBFilter) n.object()).setHue(Float.parseFloat(v)));
    register_connector("saturation", (Attr_connector) (n, a, v) -> ((HSBFilter) n.object()).setSaturation(Float.parseFloat(v)));
    register_connector("brightness", (Attr_connector) (n, a, v) -> ((HSBFilter) n.object()).setBrightness(Float.parseFloat(v)));
  }
}
