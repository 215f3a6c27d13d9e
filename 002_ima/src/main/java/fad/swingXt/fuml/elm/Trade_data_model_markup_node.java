package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Markup node of the trade list: it builds a new one for each element.
 */
public class Trade_data_model_markup_node extends Node_base
{
  public Trade_data_model_markup_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
  }
}
