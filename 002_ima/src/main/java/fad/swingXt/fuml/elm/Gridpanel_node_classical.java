/*
 * Builds the layout of a grid panel element from its "rows" and "columns" attributes;
 * Panel_node_base.instantiate calls createLayout and installs the result.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;

import java.awt.GridLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * A panel of a grid: "rows" and "columns" (one column where neither is given).
 */
public class Gridpanel_node_classical extends Panel_node_base
{
  public Gridpanel_node_classical(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  protected LayoutManager createLayout(final JComponent c) {
    final int rows = Math.max(Types.decodeInt(attr_val("rows")), 0);
    final int columns = Math.max(Types.decodeInt(attr_val("columns")), 0);
    // Negative values were clamped to 0; with both 0 this gives GridLayout(0, 1), one column with
    // a row per child, and gaps are 5 pixels.
    return new GridLayout(rows == 0 && columns == 0 ? 0 : rows, rows == 0 && columns == 0 ? 1 : columns, 5, 5);
  }
}
