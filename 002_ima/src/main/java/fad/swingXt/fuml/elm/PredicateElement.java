/*
 * Maps the "field", "operator" and "value" attributes of a condition element onto the matching
 * setters of its Predicate, passing each value as a plain string.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.binding.data.Predicate;

import ixrerix.XML_element;

/**
 * A condition of a fetch request: "field", "operator" (= where not given), "value".
 */
public class PredicateElement extends Node_base
{
  public PredicateElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Each connector casts the node's object, so the object must be a Predicate.
    register_connector("field", (Attr_connector) (n, a, v) -> ((Predicate) n.object()).setField(v));
    register_connector("operator", (Attr_connector) (n, a, v) -> ((Predicate) n.object()).setOperator(v));
    register_connector("value", (Attr_connector) (n, a, v) -> ((Predicate) n.object()).setValue(v));
  }
}
