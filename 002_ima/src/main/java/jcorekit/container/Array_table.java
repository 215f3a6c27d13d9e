package jcorekit.container;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcorekit.container.api.ImmutableSet;

/**
 * A table of values under a row key and a column key. Rows and columns keep the order in which
 * their keys were first set; setting a cell again replaces its value.
 */
public class Array_table<R, C, V> implements Table<R, C, V>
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

	/**
	 * @return the cells set so far, row by row, as a set that later changes of the table leave as it is
	 */
	public ImmutableSet<Table.Cell<R, C, V>> cellSet()
	{
		List<Table.Cell<R, C, V>> cells = new ArrayList<>();
		for (int row = 0; row < row_count(); row++)
			for (C column : column_keys)
			{
				V value = get(row, column);
				if (value != null)
					cells.add(new Array_cell<>(row_key(row), column, value));
			}
		return new Cell_set<>(Collections.unmodifiableList(cells));
	}

	private static final class Array_cell<R, C, V> implements Table.Cell<R, C, V>
	{
		private final R row;
		private final C column;
		private final V value;

		Array_cell(R row, C column, V value)
		{
			this.row = row;
			this.column = column;
			this.value = value;
		}

		@Override
		public R getRowKey()
		{
			return row;
		}

		@Override
		public C getColumnKey()
		{
			return column;
		}

		@Override
		public V getValue()
		{
			return value;
		}
	}

	private static final class Cell_set<E> extends AbstractSet<E> implements ImmutableSet<E>
	{
		private final List<E> cells;

		Cell_set(List<E> cells)
		{
			this.cells = cells;
		}

		@Override
		public Iterator<E> iterator()
		{
			return cells.iterator();
		}

		@Override
		public int size()
		{
			return cells.size();
		}
	}
}
