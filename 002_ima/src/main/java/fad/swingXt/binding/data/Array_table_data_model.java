package fad.swingXt.binding.data;

import jcorekit.container.Array_table;

/**
 * A data model over an Array_table: one record per row, one field per column, the field name
 * being the column key.
 */
public abstract class Array_table_data_model<R, C, V> extends Data_model_base
{
	private Array_table<R, C, V> table;

	public Array_table_data_model()
	{
		this(64, 4);
	}

	public Array_table_data_model(int expected_rows, int expected_columns)
	{
		table = new Array_table<>(expected_rows, expected_columns);
	}

	/**
	 * Replaces the rows with a copy of the given table.
	 */
	public void insert(Array_table<R, C, V> rows)
	{
		table = new Array_table<>(rows);
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public int getRecordCount()
	{
		return table.row_count();
	}

	@Override
	public Object getDomainData()
	{
		return table;
	}

	@Override
	public String getId()
	{
		return "";
	}

	@Override
	public Data_model.Record createRecord(int index)
	{
		return new Array_table_record(index);
	}

	/**
	 * The row at an index; its id is the row key.
	 */
	public class Array_table_record extends AbstractRecord
	{
		public Array_table_record(int index)
		{
			super(index);
		}

		@Override
		public ID getId()
		{
			return new String_id(String.valueOf(getData()));
		}

		@Override
		public Object getData()
		{
			return table.row_key(index);
		}

		@SuppressWarnings("unchecked")
		@Override
		public Object getValue(Meta_data field)
		{
			return table.get(index, (C) field.getName());
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setValue(String field_name, Object value)
		{
			table.set(table.row_key(index), (C) field_name, (V) value);
		}
	}
}
