package fad.swingXt.binding.data;

/**
 * Rows of records whose fields are described by meta data.
 */
public interface Data_model
{
	/**
	 * One row of a data model.
	 */
	interface Record
	{
		ID getId();

		/**
		 * @return the domain object behind the record
		 */
		Object getData();

		Object getValue(Meta_data field);

		void setValue(String field_name, Object value);
	}

	void addField(Meta_data field);

	int getRecordCount();

	Record getRecord(int index);
}
