package jcorekit.container;

/**
 * A table of values under a row key and a column key.
 */
public interface Table<R, C, V>
{
	/**
	 * One value of a table with its row and column key.
	 */
	interface Cell<R, C, V>
	{
		R getRowKey();

		C getColumnKey();

		V getValue();
	}
}
