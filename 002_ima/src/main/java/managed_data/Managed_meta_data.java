package managed_data;

import fad.swingXt.binding.data.Converters;

import org.apache.commons.beanutils.DynaProperty;

/**
 * A field of an entity: its name, its value class and where the value stands in the document, a
 * path below the root element, optionally on the child whose attribute path_attr_name has the
 * value path_attr_value. Without a path the field is the root's child named like the field.
 */
public class Managed_meta_data extends DynaProperty {
	private String path;
	private String caption;
	private boolean importable = true;
	private boolean exportable = true;
	private String path_attr_name;
	private String path_attr_value;
	private Converters.Converter<?> converter;

	public Managed_meta_data(Class<?> type) {
		super(null, type);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void importable(boolean importable) {
		this.importable = importable;
	}

	public void exportable(boolean exportable) {
		this.exportable = exportable;
	}

	public Managed_meta_data path_attr_name(String path_attr_name) {
		this.path_attr_name = path_attr_name;
		return this;
	}

	public Managed_meta_data path_attr_value(String path_attr_value) {
		this.path_attr_value = path_attr_value;
		return this;
	}

	public void setConverter(Converters.Converter<?> converter) {
		this.converter = converter;
	}

	/**
	 * @return the XPath of the field's node from the document
	 */
	public String xpath() {
		String step = path != null ? path : getName();
		if (path_attr_name != null && !path_attr_name.isEmpty())
			step = String.format("%s[@%s='%s']", step, path_attr_name, path_attr_value);
		return "/*/" + step;
	}
}
