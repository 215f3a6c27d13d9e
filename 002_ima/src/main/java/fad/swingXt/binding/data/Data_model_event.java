package fad.swingXt.binding.data;

import java.util.EventObject;

/**
 * A change of a data model: the kind of change, the rows first to last and, for a changed value,
 * the field.
 */
public class Data_model_event extends EventObject
{
	public enum Type
	{
		DATA_CHANGED, VALUE_CHANGED, RECORDS_INSERTED, RECORDS_DELETED
	}

	public final Type type;
	public final int first;
	public final int last;
	public final String field_name;

	public Data_model_event(Data_model source, Type type, int first, int last, String field_name)
	{
		super(source);
		this.type = type;
		this.first = first;
		this.last = last;
		this.field_name = field_name;
	}
}
