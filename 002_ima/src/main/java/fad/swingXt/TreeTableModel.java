package fad.swingXt;

import javax.swing.tree.TreeModel;

/**
 * A tree table model is just like a standard {@link TreeModel} except
 * that it can provide additional column values for the columns to the
 * right of the main tree column.
 *
 */
public interface TreeTableModel extends TreeModel {

    /**
     * Returns the number of columns in the model.
     *
     * @return  the number of columns in the model
     */
    public int getColumnCount();

    /**
     * Returns the column name.
     *
     * @param column the column to return the name of
     * @return  the column name
     */
    public String getColumnName(int column);

    /**
     * Returns the most specific superclass for all the cell values
     * in the column.
     * 
     * @param column the column being queried
     * @return the type of the column
     */
    public Class<?> getColumnClass(int column);

    /**
     * Returns the value to be displayed for node <code>node</code>,
     * at column number <code>column</code>.
     *
     * @param node the node whose value is to be queried
     * @param column the column number of the value to be queried
     * @return  the value to be displayed
     */
    public Object getValueAt(Object node, int column);

    /**
     * Indicates whether the the value for node <code>node</code>,
     * at column number <code>column</code> is editable.
     *
     * @param node  the node whose value is to be queried
     * @param column the column number of the value to be queried
     * @return true if the value is editable for node at column, false otherwise
     */
    public boolean isCellEditable(Object node, int column);

    /**
     * Sets the value for node <code>node</code>,
     * at column number <code>column</code>.
     * 
     * @param value the new value
     * @param node the node whose value is to be set
     * @param column the column whose value is to be modified
     */
    public void setValueAt(Object value, Object node, int column);
}
