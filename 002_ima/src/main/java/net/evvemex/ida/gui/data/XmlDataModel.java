package net.evvemex.ida.gui.data;

import fad.swingXt.binding.data.AbstractRecord;
import fad.swingXt.binding.data.Data_model;
import fad.swingXt.binding.data.Data_model_loader;
import fad.swingXt.binding.data.ID;
import fad.swingXt.binding.data.ListDataModel;
import fad.swingXt.binding.data.Meta_data;
import fad.swingXt.binding.data.String_id;

import java.util.ArrayList;
import java.util.List;

import ixrerix.XML_element;
import ixrerix.Xml;
import ixrerix.XML_node;

/**
 * A data model whose records are XML elements, held in memory: a field's value is the text that
 * the field's name, as an XPath, selects from the element. A filter pattern keeps the elements
 * with an attribute or text that holds it, ignoring case.
 */
public class XmlDataModel extends ListDataModel<XML_element>
{
	private String filter_pattern = "";

	public XmlDataModel()
	{
		this(new ArrayList<>());
	}

	public XmlDataModel(List<XML_element> elements)
	{
		super(elements);
	}

	/**
	 * @param resource a file on the class path; its root's child elements are the records, and
	 *            the fields are given as XPaths, such as "@name"
	 */
	public XmlDataModel(String resource, String... fields)
	{
		this(read(resource));
		for (String field : fields)
			addField(new Meta_data(field));
	}

	private static List<XML_element> read(String resource)
	{
		try (java.io.InputStream in = XmlDataModel.class.getResourceAsStream(resource))
		{
			if (in == null)
				throw new java.io.FileNotFoundException(resource);
			return new ArrayList<>(Xml.load(new org.xml.sax.InputSource(in), Xml.DocumentType.JAXP_TREE).getRootElement().child_elements());
		}
		catch (java.io.IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return null: the records are given, not loaded
	 */
	@Override
	public Data_model_loader create_loader()
	{
		return null;
	}

	private List<XML_element> shown()
	{
		if (filter_pattern.isEmpty())
			return getDomainData();
		List<XML_element> shown = new ArrayList<>();
		for (XML_element element : getDomainData())
		{
			boolean holds = element.text().toLowerCase().contains(filter_pattern);
			for (XML_node attribute : element.attributes())
				holds |= attribute.text().toLowerCase().contains(filter_pattern);
			if (holds)
				shown.add(element);
		}
		return shown;
	}

	@Override
	public int getRecordCount()
	{
		return shown().size();
	}

	@Override
	public void setFilterPattern(String pattern)
	{
		filter_pattern = pattern == null ? "" : pattern.toLowerCase();
		clearRecordCache();
		fireDataChanged();
	}

	@Override
	public boolean hasFilterSupport()
	{
		return true;
	}

	@Override
	public Data_model.Record createRecord(int index)
	{
		XML_element element = shown().get(index);
		return new AbstractRecord(index)
		{
			@Override
			public ID getId()
			{
				return new String_id(element.attr_val("id"));
			}

			@Override
			public Object getData()
			{
				return element;
			}

			@Override
			public Object getValue(Meta_data field)
			{
				return element.xpath_text(field.getName());
			}

			@Override
			public void setValue(String field_name, Object value)
			{
				element.attr_val(field_name, value == null ? null : value.toString());
			}
		};
	}
}
