/*
 * Builds an IDAXMLDataModel for its element, filled with the element's child elements.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node_base;
import net.evvemex.ida.gui.data.IDAXMLDataModel;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A data model whose records are the element's child elements.
 */
public class Xml_data_provider_node extends Node_base
{
  public Xml_data_provider_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  /**
   * Each call creates a new model and adds the children the element has at that moment.
   */
  @Override
  public Object instantiate() {
    final IDAXMLDataModel model = new IDAXMLDataModel();
    model.getDomainData().addAll(node().child_elements());
    return model;
  }
}
