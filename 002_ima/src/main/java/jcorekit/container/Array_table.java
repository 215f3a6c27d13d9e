package jcorekit.container;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of values under a row key and a column key. Rows and columns keep the order in which
 * their keys were first set; setting a cell again replaces its value.
 */
public class Array_table<R, C, V>
{
	private final List<R> row_keys;
	private final Map<R, Integer> row_index;
	private final List<C> column_keys;
	private final Map<C, Integer> column_index;
	private final List<Object[]> rows;

	public Array_table(int expected_rows, int expected_columns)
	{
		row_keys = new ArrayList<>(expected_rows);
		row_index = new HashMap<>(expected_rows * 2);
		column_keys = new ArrayList<>(expected_columns);
		column_index = new HashMap<>(expected_columns * 2);
		rows = new ArrayList<>(expected_rows);
	}

	/**
	 * A copy of another table.
	 */
	public Array_table(Array_table<R, C, V> table)
	{
		this(table.row_count(), table.column_keys.size());
		for (int row = 0; row < table.row_count(); row++)
			for (C column : table.column_keys)
				set(table.row_key(row), column, table.get(row, column));
	}

	public void set(R row, C column, V value)
	{
		Integer column_at = column_index.get(column);
		if (column_at == null)
		{
			column_at = column_keys.size();
			column_keys.add(column);
			column_index.put(column, column_at);
		}
		Integer row_at = row_index.get(row);
		if (row_at == null)
		{
			row_at = row_keys.size();
			row_keys.add(row);
			row_index.put(row, row_at);
			rows.add(new Object[column_keys.size()]);
		}
		Object[] cells = rows.get(row_at);
		if (cells.length <= column_at)
			rows.set(row_at, cells = Arrays.copyOf(cells, column_keys.size()));
		cells[column_at] = value;
	}

	/**
	 * @return the value in the row at the given position, null where none was set
	 */
	@SuppressWarnings("unchecked")
	public V get(int row, C column)
	{
		Integer column_at = column_index.get(column);
		Object[] cells = rows.get(row);
		return column_at == null || column_at >= cells.length ? null : (V) cells[column_at];
	}

	public R row_key(int row)
	{
		return row_keys.get(row);
	}

	public int row_count()
	{
		return row_keys.size();
	}
}
