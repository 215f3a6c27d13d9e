package fad.swingXt;

import javax.swing.JTable;

/**
 * A table of rows and columns.
 */
public class Swing_table extends JTable
{
}
