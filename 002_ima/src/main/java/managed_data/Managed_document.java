package managed_data;

import fad.xml.dom.XSLException;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.IOException;
import java.io.Reader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fad.collection.Lists;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;

/**
 * A document of an entity, kept as XML. Its root element, named after the entity, carries the id,
 * the configuration's path ("config"), the description, "documentHash" and "lastChange"; the
 * fields of the configuration are read and set by name (DynaBean) or by XPath, and the references
 * to other documents stand in References/Reference elements with the attributes id and relation.
 * Storing runs the configuration's transformation chain first, unless transforming is switched
 * off. A value set tells the document's event handlers (VALUE_MODIFIED).
 */
public class Managed_document implements Abstract_document, DynaBean {

	public static final String lastModificationPictureString = "yyyy-MM-dd'T'HH:mm:ss";

	/**
	 * How much of a document is loaded: THIN for its stored XML only, RICH for use.
	 */
	public enum StateType {
		THIN, RICH
	}

	private static final Pattern ROOT_CHILD = Pattern.compile("/\\*/(?:@([\\w.-]+)|([\\w.-]+)(?:\\[@([\\w.-]+)='([^']*)'\\])?)");

	private static final Pattern LAST_STEP = Pattern.compile("(.+)/([\\w.-]+)");

	private static final String[] ROOT_PROPERTIES = { "id", "config", "description", "type", "documentHash", "lastChange" };

	private Managed_document_id id;
	private Managed_configuration configuration;
	private XmlDocument xml;
	private boolean changed;
	private boolean transform_enabled = true;
	private StateType state = StateType.THIN;
	private final List<Managed_document> children = new ArrayList<>();
	private Transformation_chain transformation_chain;
	/** held weakly: a ui document's handler lives as long as the ui document */
	private final Set<Managed_document_event_handler> event_handlers =
			Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/**
	 * A document without its XML yet (THIN): a store loads it, or turn_into(RICH) reads it from
	 * the id's store.
	 */
	public Managed_document(Managed_document_id id) {
		this.id = id;
	}

	/**
	 * A document that a store loads under its id.
	 */
	public Managed_document() {
	}

	/**
	 * @throws Invalid_document_id_error where no document has the id
	 */
	public static Managed_document load(String id) throws Managed_exception {
		return load(new Managed_document_id(id));
	}

	/**
	 * Reads the document from its store.
	 *
	 * @throws Invalid_document_id_error where no document has the id
	 */
	public static Managed_document load(Managed_document_id id) throws Managed_exception {
		Persistent_store store = id.persistent_store();
		Managed_document document = store != null ? store.load(StateType.RICH, id) : null;
		if (document == null)
			throw new Invalid_document_id_error(id);
		Managed_context.getDefaultContext().register(document);
		return document;
	}

	/**
	 * @return the document as it is open in the default context, else as stored, else null
	 */
	public static Managed_document existingDocument(Managed_document_id id) throws Managed_exception {
		try {
			return Managed_context.getDefaultContext().load(id);
		} catch (Invalid_document_id_error e) {
			return null;
		}
	}

	/**
	 * Creates a new document of the configuration at the path.
	 */
	public static Managed_document create(String config_path) throws Managed_exception {
		Managed_document document = Managed_configuration.config_by_path(config_path).create();
		Managed_context.getDefaultContext().register(document);
		return document;
	}

	/**
	 * Creates a new document of the configuration at the path as a child of parent.
	 */
	public static Managed_document create(String config_path, Managed_document parent) throws Managed_exception {
		Managed_document document = create(config_path);
		if (parent != null)
			parent.add_child(document);
		return document;
	}

	/**
	 * @return the document that the XML text holds, under the id of its root: of the configuration
	 *         that the root names ("config"), where that can be read
	 */
	public static Managed_document create(Reader xml) throws Managed_exception {
		XmlDocument document;
		try {
			document = Xml.load(Xml.xml_input_source(xml), Xml.DocumentType.JAXP_TREE);
		} catch (IOException e) {
			throw new Managed_exception(e);
		}
		Managed_document_id id = new Managed_document_id(document.getRootElement().attr_val("id"));
		Managed_configuration configuration = Managed_configuration.readable_config_by_path(document.getRootElement().attr_val("config"));
		Managed_document result = configuration != null ? configuration.create(id) : new Managed_document(id);
		result.xml_document(document);
		return result;
	}

	/**
	 * Removes the document from its store.
	 */
	public static boolean remove(Managed_document_id id, File_line file_line) throws Managed_exception {
		Managed_context.getDefaultContext().release(id);
		return id.persistent_store().remove_document(id, file_line);
	}

	public Managed_document_id id() {
		return id;
	}

	public void id(Managed_document_id id) {
		this.id = id;
	}

	public String getId() {
		return id.absolute_id();
	}

	public Managed_configuration configuration() {
		return configuration;
	}

	/**
	 * Sets the configuration; a loaded document's root names its path ("config").
	 */
	public void configuration(Managed_configuration configuration) {
		this.configuration = configuration;
		if (xml != null && configuration != null)
			xml_root_element().attr_val("config", configuration.getConfigFileName());
	}

	public Managed_context assigned_context() {
		return Managed_context.getDefaultContext();
	}

	@Override
	public Managed_document model_document() {
		return this;
	}

	@Override
	public XML_element xml_root_element() {
		return xml.getRootElement();
	}

	XmlDocument xml_document() {
		return xml;
	}

	void xml_document(XmlDocument xml) {
		this.xml = xml;
		this.state = StateType.RICH;
	}

	public Managed_document document_hash(CharSequence hash) {
		if (hash != null && xml != null)
			xml_root_element().attr_val("documentHash", hash.toString());
		return this;
	}

	public Managed_document last_modification(String last_modification) {
		if (last_modification != null && xml != null)
			xml_root_element().attr_val("lastChange", last_modification);
		return this;
	}

	/**
	 * Documents this one draws on, such as those its stylesheets read.
	 */
	public void add_child(Managed_document child) {
		children.add(child);
	}

	/**
	 * @return the file name of the document's configuration
	 */
	public String getConfig() {
		return configuration.getConfigFileName();
	}

	/**
	 * @return the root's description, null where it has none
	 */
	public String description() {
		String description = xml_root_element().attr_val("description");
		return description.isEmpty() ? null : description;
	}

	public void turn_into(StateType state) throws Managed_exception {
		if (state == StateType.RICH && this.state == StateType.THIN && !changed)
			id.persistent_store().refresh(this, state);
		this.state = state;
	}

	/**
	 * Marks the document changed, as a value of it was set, and tells its event handlers so
	 * (VALUE_MODIFIED).
	 */
	public void setChanged() {
		setChanged(true);
		for (Managed_document_event_handler handler : List.copyOf(event_handlers))
			handler.on_document_changed(this, Managed_document_event_handler.EventType.VALUE_MODIFIED);
	}

	public void add_event_handler(Managed_document_event_handler handler) {
		event_handlers.add(handler);
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean isChanged() {
		return changed;
	}

	public void transform_enabled(boolean enabled) {
		this.transform_enabled = enabled;
	}

	/**
	 * The chain of the last transformation, or of the configuration before any.
	 */
	public Transformation_chain transformation_chain() {
		if (transformation_chain == null)
			transformation_chain = configuration != null ? configuration.transformation_chain() : new Transformation_chain();
		return transformation_chain;
	}

	/**
	 * Passes the XML through the configuration's transformation chain.
	 */
	public void transform() throws Managed_exception {
		transformation_chain = null;
		try {
			xml = transformation_chain().run(xml, new Transformation_scope(this));
		} catch (XSLException e) {
			throw new Managed_exception(e);
		}
		changed = true;
	}

	/**
	 * Passes the XML through the configuration's transformation chain where force is set or the
	 * document changed; a failing stylesheet is not thrown but kept as the chain's last_exception.
	 */
	public void transform(boolean force) {
		if (!force && !changed)
			return;
		try {
			transform();
		} catch (Managed_exception e) {
			// kept in transformation_chain().last_exception()
		}
	}

	/**
	 * Transforms (where enabled), stamps lastChange and writes the document to its store.
	 */
	public void store(File_line file_line) throws Managed_exception {
		if (transform_enabled)
			transform();
		xml_root_element().attr_val("lastChange",
				new SimpleDateFormat(lastModificationPictureString).format(new Date()));
		id.persistent_store().store(this, file_line);
		changed = false;
	}

	public String toXml() {
		return toXml(false);
	}

	/**
	 * @param declaration whether the text starts with an XML declaration
	 */
	public String toXml(boolean declaration) {
		return xml_root_element().serialize(declaration);
	}

	public Managed_ui_document create_ui_document() throws Managed_exception {
		return create_ui_document("dialog");
	}

	/**
	 * @param dialog_name the stylesheet of the configuration that renders the view
	 */
	public Managed_ui_document create_ui_document(String dialog_name) throws Managed_exception {
		return Managed_ui_document.create(this, dialog_name);
	}

	/**
	 * @return the first node that the XPath selects from the document, null where there is none
	 */
	public XML_node xpath_node(String xpath) {
		return xml_root_element().xpath_node(xpath);
	}

	/**
	 * @return the nodes that the XPath selects from the document
	 */
	public List<XML_node> xpath(String xpath) {
		List<XML_node> nodes = new ArrayList<>();
		for (Object node : xml.xpath(xpath))
			nodes.add((XML_node) node);
		return nodes;
	}

	/**
	 * Sets the text of the node at the path: an XPath from the document ("/*&#47;Name", "/*&#47;@type")
	 * or a field name. A missing child of the root ("/*&#47;Name", "/*&#47;Phone[@type='mobile']") or
	 * attribute of the root is added, and so is a missing element below them ("/Mail/Temp/selected_customer").
	 */
	public void set_value(String path, String value) {
		String xpath = path.startsWith("/") ? path : field_xpath(path);
		XML_node node = xml_root_element().xpath_node(xpath);
		if (node == null) {
			Matcher step = ROOT_CHILD.matcher(xpath);
			if (step.matches() && step.group(1) != null) {
				xml_root_element().attr_val(step.group(1), value);
				setChanged();
				return;
			}
			node = added_element(xpath);
		}
		node.setText(value);
		setChanged();
	}

	/**
	 * Adds the element of the path, a child of the root or of the element at the path before its last
	 * step, which is added first where it is missing.
	 */
	private XML_element added_element(String xpath) {
		Matcher step = ROOT_CHILD.matcher(xpath);
		if (step.matches()) {
			XML_element child = xml_root_element().append_element(step.group(2));
			if (step.group(3) != null)
				child.attr_val(step.group(3), step.group(4));
			return child;
		}
		Matcher last = LAST_STEP.matcher(xpath);
		if (!last.matches())
			throw new IllegalArgumentException("no node at " + xpath);
		XML_node parent = xml_root_element().xpath_node(last.group(1));
		return (parent == null ? added_element(last.group(1)) : (XML_element) parent).append_element(last.group(2));
	}

	private String field_xpath(String name) {
		for (String property : ROOT_PROPERTIES)
			if (property.equals(name))
				return "/*/@" + name;
		Managed_meta_data field = configuration != null ? configuration.getMetaData(name) : null;
		return field != null ? field.xpath() : "/*/" + name;
	}

	private XML_element reference_list(boolean create) {
		XML_element references = xml_root_element().xpath_elem("References");
		if (references == null && create)
			references = xml_root_element().append_element("References");
		return references;
	}

	private List<XML_element> reference_elements(String relation) {
		List<XML_element> result = new ArrayList<>();
		XML_element references = reference_list(false);
		if (references != null)
			for (XML_element reference : references.child_elements())
				if (relation == null || relation.equals(reference.attr_val("relation")))
					result.add(reference);
		return result;
	}

	/**
	 * @return the ids that the document references, each once
	 */
	public Lists.ImmutableList<Managed_document_id> references() {
		Set<Managed_document_id> ids = new LinkedHashSet<>();
		for (XML_element reference : reference_elements(null))
			ids.add(new Managed_document_id(reference.attr_val("id")));
		return new Lists.ImmutableList<>(ids);
	}

	/**
	 * @return the relations under which the document references the id
	 */
	public Set<CharSequence> findRelationNameFor(Managed_document_id id) {
		Set<CharSequence> names = new LinkedHashSet<>();
		for (XML_element reference : reference_elements(null))
			if (reference.attr_val("id").equals(id.absolute_id()))
				names.add(reference.attr_val("relation"));
		return names;
	}

	public boolean has_reference(String id, String relation) {
		for (XML_element reference : reference_elements(relation))
			if (reference.attr_val("id").equals(id))
				return true;
		return false;
	}

	public void add_reference(String relation, String id) {
		XML_element reference = reference_list(true).append_element("Reference");
		reference.attr_val("id", id);
		reference.attr_val("relation", relation);
		changed = true;
	}

	/**
	 * @return whether a reference was removed
	 */
	public boolean remove_reference(String id, String relation) {
		boolean removed = false;
		for (XML_element reference : reference_elements(relation))
			if (reference.attr_val("id").equals(id)) {
				reference_list(false).remove_child(reference);
				removed = true;
			}
		changed |= removed;
		return removed;
	}

	public boolean remove_reference(Managed_document_id id, String relation) {
		return remove_reference(id.absolute_id(), relation);
	}

	public ManagedRelationDescription relation_info(String relation) {
		return configuration.getRelationInfo(relation);
	}

	// DynaBean: the root properties, the fields and, indexed, the referenced ids of a relation

	/**
	 * @return the text at the field's node (a root property, a configured field, an XPath or the
	 * root's child of that name), null where there is none
	 */
	@Override
	public Object get(String name) {
		XML_node node = xml_root_element().xpath_node(name.startsWith("/") ? name : field_xpath(name));
		return node == null ? null : node.text();
	}

	/**
	 * @param empty_for_none whether a field without a node gives "" rather than null
	 */
	public Object get(String name, boolean empty_for_none) {
		Object value = get(name);
		return value == null && empty_for_none ? "" : value;
	}

	@Override
	public Object get(String name, int index) {
		return reference_elements(name).get(index).attr_val("id");
	}

	@Override
	public Object get(String name, String key) {
		return has_reference(key, name) ? key : null;
	}

	@Override
	public boolean contains(String name, String key) {
		return has_reference(key, name);
	}

	@Override
	public DynaClass getDynaClass() {
		return new MnEntityDescription(configuration);
	}

	@Override
	public void remove(String name, String key) {
		remove_reference(key, name);
	}

	@Override
	public void set(String name, Object value) {
		set_value(name, value == null ? "" : value.toString());
	}

	@Override
	public void set(String name, int index, Object value) {
		reference_elements(name).get(index).attr_val("id", String.valueOf(value));
		changed = true;
	}

	@Override
	public void set(String name, String key, Object value) {
		add_reference(name, String.valueOf(value));
	}

	@Override
	public String toString() {
		return id.absolute_id();
	}
}
