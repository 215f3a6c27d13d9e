package net.evvemex.ida.gui;

import javax.swing.JTable;

/**
 * Lists the documents of a relation, one a row.
 */
public class Relation_table extends JTable
{
}
