package fad.swingXt.binding.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A data model over a list: one record per element, whose value in every field is the element.
 */
public abstract class Array_list_data_model<T> extends Data_model_base
{
	private List<T> list = new ArrayList<>();

	/**
	 * The elements become a copy of these.
	 */
	public void insert(Collection<? extends T> elements)
	{
		list = new ArrayList<>(elements);
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public int getRecordCount()
	{
		return list.size();
	}

	@Override
	public List<T> getDomainData()
	{
		return list;
	}

	@Override
	public String getId()
	{
		return "";
	}

	@Override
	public Data_model_loader create_loader()
	{
		return current_loader();
	}

	/**
	 * The element at an index; its id is the element's text.
	 */
	public class Array_list_record extends AbstractRecord
	{
		public Array_list_record(int index)
		{
			super(index);
		}

		@Override
		public ID getId()
		{
			return new String_id(String.valueOf(getData()));
		}

		public int getIndex()
		{
			return index;
		}

		@Override
		public Object getData()
		{
			return list.get(index);
		}

		/**
		 * @return the object of the program that the record shows: its element
		 */
		public Object getDomainObject()
		{
			return getData();
		}

		@Override
		public Object getValue(Meta_data field)
		{
			return getData();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setValue(String field_name, Object value)
		{
			list.set(index, (T) value);
		}
	}
}
