package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.binding.data.CompoundPredicate;
import fad.swingXt.binding.data.Predicate;
import fad.swingXt.fuml.Grammar;

import ixrerix.XML_element;

/**
 * Conditions of a fetch request, its predicate and predicates children, joined by "join" ("and"
 * where not given, or "or").
 */
public class PredicatesElement extends Node_base
{
  public PredicatesElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    register_connector("join", (Attr_connector) (n, a, v) -> ((CompoundPredicate) n.object()).setJoin(v));
    register_connector(Grammar.predicate.tagname(), child, true);
    register_connector(Grammar.predicates.tagname(), child, true);
  }

  private static final Connector child = (p, c) -> ((CompoundPredicate) p.object()).add((Predicate) c.object());
}
