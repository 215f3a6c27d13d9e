package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The data model of the documents that have an error.
 */
public class ImaErrorDataProviderElement extends Node_base
{
  public ImaErrorDataProviderElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
