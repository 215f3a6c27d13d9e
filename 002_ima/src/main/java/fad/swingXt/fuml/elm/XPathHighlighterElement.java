/*
 * Binds the "xpath" attribute to setXPath on the node's object, which is cast to XPathHighlighter.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Node_base;
import fad.swingXt.highlighter.XPathHighlighter;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Highlights what "xpath" selects.
 */
public class XPathHighlighterElement extends Node_base
{
  public XPathHighlighterElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  /**
   * No super.init() call, so this override registers the "xpath" connector and nothing more.
   */
  @Override
  public void init() {
    register_connector("xpath", (Attr_connector) (n, a, v) -> ((XPathHighlighter) n.object()).setXPath(v));
  }
}
