package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.fuml.Grammar;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;

import ixrerix.XML_element;

/**
 * Groups the buttons that are its children, so that one at a time is selected; the buttons
 * themselves are not placed by the group.
 */
public class Button_group_node extends Node_base
{
  public Button_group_node(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected void on_connected(final boolean do_reflow) {
    for (final String tag : new String[] { Grammar.RadioButton.tagname(), Grammar.ToggleButton.tagname(), Grammar.CheckBox.tagname() })
      for (final XML_element b : nodes(tag))
        ((ButtonGroup) object()).add((AbstractButton) processor().getObject(b));
  }
}
