/*
 * Builds a button node: the "text" attribute sets the label, and an Action, CompoundAction or
 * ActionList child becomes the button's action through one shared connector.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.fuml.Grammar;

import javax.swing.AbstractButton;
import javax.swing.Action;

import ixrerix.XML_element;

/**
 * A button: "text"; a child Action, CompoundAction or ActionList is what it runs, and gives its
 * text where it has none.
 */
public class Button_node extends Component_node_base
{
  public Button_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public void init() {
    // Registers the tooltip, visibility, enabled and size attributes common to every component
    // before the button's own.
    super.init();
    register_connector("text", (Attr_connector) (n, a, v) -> ((AbstractButton) n.object()).setText(v));
    register_connector(Grammar.Action.tagname(), action_connector, true);
    register_connector(Grammar.CompoundAction.tagname(), action_connector, true);
    register_connector(Grammar.ActionList.tagname(), action_connector, true);
  }

  /**
   * setAction replaces the button's text with the action's name, so the text set before is saved
   * and put back. An empty text lets the action's name stay.
   */
  private static final Connector action_connector = (p, c) -> {
    final AbstractButton button = (AbstractButton) p.object();
    final String text = button.getText();
    button.setAction((Action) c.object());
    if (!text.isEmpty()) button.setText(text);
  };
}
