/*
 * Markup node that produces no object and registers no connectors; its element is only read by
 * whoever processes it.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

public class DataSourceElement extends Node_base {
  public DataSourceElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public Object instantiate() {
    return null;
  }
  @Override
  public void init() {
  }
}
