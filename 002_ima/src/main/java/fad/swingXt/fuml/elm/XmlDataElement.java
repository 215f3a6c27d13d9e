package fad.swingXt.fuml.elm;

import fad.markup.Node_base;
import net.evvemex.ida.gui.data.XmlDataModel;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A data model whose records are the element's child elements.
 */
public class XmlDataElement extends Node_base
{
  public XmlDataElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    return new XmlDataModel(node().child_elements());
  }
}
