/*
 * Node of a compound data model, with no connectors or construction of its own.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A data model made of several.
 */
public class CompoundDataProviderElement extends Node_base
{
  public CompoundDataProviderElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
