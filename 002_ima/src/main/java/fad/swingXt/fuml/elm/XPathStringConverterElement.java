/*
 * Binds the "xpath" attribute to setXPath on the node's object, which is cast to
 * XPathStringConverter.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.renderer.XPathStringConverter;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Converts an element to the text that "xpath" selects.
 */
public class XPathStringConverterElement extends Node_base
{
  public XPathStringConverterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  /**
   * No super.init() call, so this override registers the "xpath" connector and nothing more.
   */
  @Override
  public void init() {
    register_connector("xpath", (Attr_connector) (n, a, v) -> ((XPathStringConverter) n.object()).setXPath(v));
  }
}
