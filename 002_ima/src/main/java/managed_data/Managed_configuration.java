package managed_data;

import fad.xml.dom.XSLException;

import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import managed_data.print.AbstractFormatter;
import managed_data.print.Printing;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The configuration of an entity, read from its configuration XML (see Configuration_sax_handler)
 * at a path that the managed file resolver finds: its type (the entity, which names the documents'
 * root element and their collection), the stylesheets ("template" elements; those named
 * "transform" make the document's transformation chain), the fields (from the fields.xml beside
 * the template "fields"), the relations to other entities and the class of its documents. A
 * configuration that extends another takes what it does not set itself from its parent.
 */
public class Managed_configuration {
	private static final Map<String, Managed_configuration> configurations = new ConcurrentHashMap<>();

	private final String path;
	private Managed_configuration parent;
	private String type;
	private String caption;
	private boolean history_enabled;
	private final Map<String, Object> properties = new HashMap<>();
	private final Map<String, Managed_stylesheet> templates = new LinkedHashMap<>();
	private final Map<String, Managed_meta_data> fields = new LinkedHashMap<>();
	private final Map<String, ManagedRelationDescription> relations = new LinkedHashMap<>();
	private final Map<String, IDATrigger> triggers = new LinkedHashMap<>();
	private final List<Printing> printings = new ArrayList<>();
	private final List<AbstractFormatter> formatters = new ArrayList<>();
	private Class<?> implementation_class;
	private String exist_db_configuration;

	private Managed_configuration(String path) {
		this.path = path;
	}

	/**
	 * @return the configuration at the path, read on first use; null for no path
	 * @throws IllegalArgumentException where the configuration cannot be read
	 */
	public static Managed_configuration config_by_path(String path) {
		if (path == null || path.isEmpty())
			return null;
		Managed_configuration configuration = configurations.get(path);
		if (configuration == null) {
			configuration = new Managed_configuration(path);
			try (InputStream in = file_resolver().getInputStream(path)) {
				XMLReader reader = Xml.createXmlReader();
				reader.setContentHandler(new Configuration_sax_handler(configuration));
				reader.parse(new InputSource(in));
			} catch (IOException | SAXException e) {
				throw new IllegalArgumentException("configuration " + path, e);
			}
			configurations.put(path, configuration);
		}
		return configuration;
	}

	/**
	 * @return the configuration at the path, null for no path or one that cannot be read
	 */
	static Managed_configuration readable_config_by_path(String path) {
		try {
			return config_by_path(path);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static Managed_configuration load(String path) {
		return config_by_path(path);
	}

	public static Managed_file_resolver file_resolver() {
		return Managed_file_resolver.getResolver();
	}

	public static Class<? extends Printing> getIdaPrintClass() {
		return Printing.class;
	}

	public String getConfigFileName() {
		return path;
	}

	public void setParent(Managed_configuration parent) {
		this.parent = parent;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the base entity: the type of the configuration that the extends chain starts from,
	 * else this one's (a configuration of the type Fonds that extends the Product one is a Product)
	 */
	public String entity_base_name() {
		String base = parent != null ? parent.entity_base_name() : null;
		return base != null ? base : type;
	}

	/**
	 * @return the loaded configuration of the entity, null where none is loaded
	 */
	public static Managed_configuration forName(String entity) {
		for (Managed_configuration configuration : configurations.values())
			if (entity.equals(configuration.type))
				return configuration;
		return null;
	}

	public void caption(String caption) {
		this.caption = caption;
	}

	public void history_enabled(boolean enabled) {
		this.history_enabled = enabled;
	}

	public void addProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * @return whether documents of this entity are stored; true unless the configuration says
	 * store="false"
	 */
	public boolean isStoreEnabled() {
		Object store = properties.get("store");
		return store == null ? parent == null || parent.isStoreEnabled() : (Boolean) store;
	}

	public Managed_stylesheet addTemplate(String name, String title, File file) {
		Managed_stylesheet stylesheet = new Managed_stylesheet(file.getPath().replace(File.separatorChar, '/'));
		templates.put(name, stylesheet);
		return stylesheet;
	}

	/**
	 * @return the stylesheet of that name, the parent's where this configuration has none
	 */
	public Managed_stylesheet template(String name) {
		Managed_stylesheet stylesheet = templates.get(name);
		return stylesheet != null || parent == null ? stylesheet : parent.template(name);
	}

	/**
	 * @return the steps that a document of this entity is transformed through: the stylesheet
	 * "transform" of the parent, then that of this configuration
	 */
	public Transformation_chain transformation_chain() {
		Transformation_chain chain = parent != null ? parent.transformation_chain() : new Transformation_chain();
		Managed_stylesheet transform = templates.get("transform");
		if (transform != null)
			chain.add(new Xsl_transformation_chain_element(transform));
		return chain;
	}

	/**
	 * Reads the field definitions that lie beside the fields stylesheet.
	 */
	public XmlDocument loadFields(Managed_stylesheet stylesheet, File fields_xml) throws XSLException, IOException {
		String fields_path = fields_xml.getPath().replace(File.separatorChar, '/');
		return Xml.load(file_resolver().getInputStream(fields_path), Xml.DocumentType.JAXP_TREE);
	}

	public Managed_meta_data createMetaData(String type_class, boolean system) {
		Class<?> type = String.class;
		if (type_class != null && !type_class.isEmpty()) {
			try {
				type = Class.forName(type_class);
			} catch (ClassNotFoundException e) {
				throw new IllegalArgumentException(type_class, e);
			}
		}
		return new Managed_meta_data(type);
	}

	public void addField(Managed_meta_data field) {
		fields.put(field.getName(), field);
	}

	/**
	 * @return the field of that name, the parent's where this configuration has none
	 */
	public Managed_meta_data getMetaData(String name) {
		Managed_meta_data field = fields.get(name);
		return field != null || parent == null ? field : parent.getMetaData(name);
	}

	public Collection<String> getFieldNames() {
		List<String> names = parent != null ? new ArrayList<>(parent.getFieldNames()) : new ArrayList<>();
		for (String name : fields.keySet())
			if (!names.contains(name))
				names.add(name);
		return names;
	}

	public void addRelation(ManagedRelationDescription relation) {
		relations.put(relation.getName(), relation);
	}

	public ManagedRelationDescription getRelationInfo(String name) {
		ManagedRelationDescription relation = relations.get(name);
		return relation != null || parent == null ? relation : parent.getRelationInfo(name);
	}

	public Collection<ManagedRelationDescription> getRelationInfos() {
		Map<String, ManagedRelationDescription> all = new LinkedHashMap<>();
		if (parent != null)
			for (ManagedRelationDescription relation : parent.getRelationInfos())
				all.put(relation.getName(), relation);
		all.putAll(relations);
		return all.values();
	}

	public void addTrigger(String name, String template) {
		triggers.put(name, new IDATrigger(new Managed_stylesheet(template)));
	}

	public void addPrintInfo(Printing printing) {
		printings.add(printing);
	}

	public void addFormatter(AbstractFormatter formatter) {
		formatters.add(formatter);
	}

	public void setImplementationClass(Class<?> implementation_class) {
		this.implementation_class = implementation_class;
	}

	public void path_to_exist_db_configuration(String path) {
		this.exist_db_configuration = path;
	}

	/**
	 * Creates a new document of this entity in the default context's store.
	 */
	public <E extends Managed_document> E create() throws Managed_exception {
		return Managed_context.getDefaultContext().getDefaultPersistentStore().create(this);
	}

	/**
	 * @return a new, empty document of this entity under the id: an instance of the configured
	 * class (Managed_document by default) whose root element carries the id and this path
	 */
	@SuppressWarnings("unchecked")
	public <E extends Managed_document> E create(Managed_document_id id) throws Managed_exception {
		Class<?> clazz = implementation_class;
		for (Managed_configuration c = parent; clazz == null && c != null; c = c.parent)
			clazz = c.implementation_class;
		Managed_document document;
		try {
			document = clazz == null ? new Managed_document(id)
					: (Managed_document) clazz.getConstructor(Managed_document_id.class).newInstance(id);
		} catch (InvocationTargetException e) {
			throw new Managed_exception(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new Managed_exception(e);
		}
		id.configuration(this);
		document.configuration(this);
		XmlDocument xml = Xml.create(entity_base_name(), Xml.DocumentType.JAXP_TREE);
		xml.getRootElement().attr_val("id", id.absolute_id());
		xml.getRootElement().attr_val("config", path);
		document.xml_document(xml);
		return (E) document;
	}

	@Override
	public String toString() {
		return path;
	}
}
