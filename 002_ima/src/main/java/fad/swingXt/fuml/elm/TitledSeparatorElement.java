/*
 * Binds the "title" attribute to setTitle on the node's object, cast to Swing_titled_separator,
 * once the base init has run.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.swingXt.Swing_titled_separator;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A separator with a title: "title".
 */
public class TitledSeparatorElement extends Component_node_base
{
  public TitledSeparatorElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    super.init();
    register_connector("title", (Attr_connector) (n, a, v) -> ((Swing_titled_separator) n.object()).setTitle(v));
  }
}
