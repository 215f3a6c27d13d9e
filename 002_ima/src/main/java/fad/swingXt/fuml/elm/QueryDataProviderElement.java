package fad.swingXt.fuml.elm;

import fad.markup.Node_base;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A data model over the answer of a query of the XML database.
 */
public class QueryDataProviderElement extends Node_base
{
  public QueryDataProviderElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
