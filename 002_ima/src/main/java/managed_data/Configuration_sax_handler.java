/*
 * Builds a Managed_configuration from a SAX stream of its configuration XML. startElement acts on
 * element names. Document and formatter elements register print info and formatters. Config sets
 * store, type, caption, history and an optional parent configuration, while trigger and template
 * register triggers and templates. A template named fields also turns the definitions in
 * fields.xml into meta data, and relation starts a relation description. A queue holds the open
 * relation or a marker string for implementation or exist_db_index, characters collects text while
 * a marker is at its head, and endElement consumes that state.
 */
package managed_data;

import fad.app.impl.Application;
import fad.lang.Types;
import fad.swingXt.binding.data.Converters;
import fad.util.Assert;
import fad.util.BeanUtil;
import fad.xml.dom.Document;
import fad.xml.dom.Element;
import fad.xml.dom.Node;
import fad.xml.dom.XSLException;

import fusion.lang.Strings;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import managed_data.print.AbstractFormatter;
import managed_data.print.PDFFormatter;
import managed_data.print.Printing;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import ixrerix.XML_element;
import ixrerix.XmlDocument;

public class Configuration_sax_handler extends DefaultHandler {

	private final Managed_configuration configuration;
	/**
	 * Holds a ManagedRelationDescription while its relation element is open, or the strings
	 * "implementation" and "exist_db_index" while those elements are open; peek reads the head and
	 * endElement removes it with poll.
	 */
	private final Queue<Object> queue = new LinkedList<Object>();
	/**
	 * Collects the text of implementation and exist_db_index; it is cleared when such an element
	 * starts and again after it ends.
	 */
	private final StringBuilder text = new StringBuilder();

	protected Configuration_sax_handler(
			Managed_configuration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
	}

	private Managed_configuration getConfiguration() {
		return this.configuration;
	}

	@Override
	public void startElement(String uri, String local_name, String qname,
			Attributes attributes) throws SAXException {
		// Falls back to the qualified name when the parser reports an empty local name, as
		// non-namespace-aware parsers do.
		if (Strings.isEmpty(local_name))
			local_name = qname;

		if ("document".contains(local_name)) {
			String source = attributes.getValue("source");
			String name = attributes.getValue("name");
			// A print entry needs both source and name; the Printing object is built reflectively
			// from the class getIdaPrintClass returns, given source, name and this handler.
			if (source != null && name != null){
				Printing printing = BeanUtil.instantiate(Managed_configuration.getIdaPrintClass(), source, name, this);
				getConfiguration().addPrintInfo(printing);
			}

		}

		if ("formatter".contains(local_name)) {
			String config = attributes.getValue("config");
			String completion_path = attributes.getValue("completion");
			String prerender_path = attributes.getValue("prerender");
			String render_path = attributes.getValue("render");
			String fdf_path = attributes.getValue("fdf");
			String target = attributes.getValue("target");
			String type = attributes.getValue("name");

			AbstractFormatter formatter = null;
			try{
				// The config attribute names a separate XML file whose root element supplies id,
				// Target, Completion, PreRender, Render and FDF, replacing the attribute values
				// read above.
				if (config != null){
					Document document = new Document(Managed_configuration.file_resolver().getInputStream(config));
					type = document.queryValue("*/@id");
					target = document.queryValue("*/Target");
					completion_path = document.queryValue("*/Completion");
					prerender_path = document.queryValue("*/PreRender");
					render_path = document.queryValue("*/Render");
					fdf_path = document.queryValue("*/FDF");
				}
				// Only target pdf yields a formatter, and a completion path takes priority over an
				// fdf path. A PDFFormatter from the prerender and render files is built only when
				// both are empty. A formatter class that cannot be loaded leaves formatter null,
				// so nothing is added. A null target throws here and is wrapped by the catch
				// below.
				if (target.equals("pdf")){
					if (!Strings.isEmpty(completion_path)){
						try {
							formatter = (AbstractFormatter) 
									BeanUtil.instantiate(Class.forName("net.evvemex.ima.types.CompletionFormatter"), type, Managed_configuration.file_resolver().getFile(completion_path));
						} catch (ClassNotFoundException e) {
						}
					}
					else if (!Strings.isEmpty(fdf_path)){
						try {
							formatter = (AbstractFormatter)
									BeanUtil.instantiate(Class.forName("net.evvemex.ima.types.FdfFormatter"), type, Managed_configuration.file_resolver().getFile(fdf_path));
						} catch (ClassNotFoundException e) {
						}
					}
					else{
						formatter = new PDFFormatter(type, getConfiguration().file_resolver().getFile(prerender_path), getConfiguration().file_resolver().getFile(render_path));
					}
				}
			}
			catch(Exception e){
				// Any failure while reading the config file or building the formatter aborts the
				// parse.
				throw new SAXException(e);
			}
			if (formatter != null){
				getConfiguration().addFormatter(formatter);
			}
		}

		if ("config".contains(local_name)) {
			String caption = attributes.getValue("caption");
			String store = attributes.getValue("store");
			String type = attributes.getValue("type");
			String extend = attributes.getValue("extends");
			String enable_history = attributes.getValue("history");

			// store becomes a boolean property only when present; type, caption and history are
			// applied on every config element, even when their attributes are absent.
			if (!Strings.isEmpty(store)){
				getConfiguration().addProperty("store", Types.bool(store));
			}

			// The named configuration is loaded and set as parent before type and caption are
			// applied.
			if (!Strings.isEmpty(extend)){
				Managed_configuration configuration = Managed_configuration.load(extend);
				getConfiguration().setParent(configuration);
			}
			getConfiguration().setType(type);
			getConfiguration().caption(caption);
			getConfiguration().history_enabled(Types.bool(enable_history));
		}
		// Head of the queue, read by application and reference to find the enclosing relation;
		// null when nothing is queued.
		Object parent = null;
		if(queue.size() > 0)
			parent = queue.peek();

		if ("trigger".contains(local_name)){
			String name = attributes.getValue("name");
			String template_attr = attributes.getValue("template");
			getConfiguration().addTrigger(name, template_attr);
		}
		
		// Copies reference entries from the application configuration into the enclosing relation.
		if ("application".contains(local_name) && parent instanceof ManagedRelationDescription){
			ManagedRelationDescription reldesc = (ManagedRelationDescription) parent;
			String path = attributes.getValue("path");
			Document config = Application.getInstance().getConfig();
			if (config != null){
				List<Node> references;
				if (path.startsWith("/")){
					references = config.query(path);
				}
				else{
					references = config.query("/*/" +path);
				}
				// If the first hit is not itself a reference element, its reference children are
				// used instead.
				if (references.size() > 0 && ! "reference".equals(references.get(0).getTagName())){
					references = references.get(0).query("reference");
				}
				for (int i = 0; i < references.size(); i++){
					Element reference = (Element) references.get(i);
					reldesc.addReference(reference.getAttributeValue("name"), reference.getAttributeValue("configPath"));
				}
				
			}
		}

		// Adds a single name and configPath pair to the relation at the queue head.
		if ("reference".contains(local_name) && parent instanceof ManagedRelationDescription){
			ManagedRelationDescription reldesc = (ManagedRelationDescription) parent;
			String config_path = attributes.getValue("configPath");
			String config_type = attributes.getValue("name");
			reldesc.addReference(config_type, config_path);
		}
		
		if ("relation".contains(local_name)) {
			String name = attributes.getValue("name");
			String across = attributes.getValue("across");
			String unique = attributes.getValue("unique");
			String foreign_delete = attributes.getValue("foreign_delete");
			String foreign_field = attributes.getValue("foreign");
			String delete_rule = attributes.getValue("delete");
			// The rule defaults to RESTRICT, and any value of delete other than cascade or nullify
			// also keeps RESTRICT.
			ManagedRelationDescription.DeleteState rule = ManagedRelationDescription.DeleteState.RESTRICT;

			ManagedRelationDescription relation = new ManagedRelationDescription(name);
			// Queued so that nested application and reference elements can reach it; endElement
			// hands it to the configuration.
			queue.add(relation);
			if (!Strings.isEmpty(delete_rule)){
				if (delete_rule.equals("cascade"))
					rule = ManagedRelationDescription.DeleteState.CASCADE;
				else if (delete_rule.equals("nullify"))
					rule = ManagedRelationDescription.DeleteState.NULLIFY;
				else if (delete_rule.equals("restrict"))
					rule = ManagedRelationDescription.DeleteState.RESTRICT;
			}

			relation.setDeleteRule(rule);
			relation.setForeignName(foreign_field);
			relation.setAcrossEnabled(Types.bool(across));
			relation.setUniqueEnabled(Types.bool(unique));
			relation.setForeignDeleteEnabled(Types.bool(foreign_delete));
		}
		
		if ("implementation".contains(local_name)) {
			// Clearing before the marker is queued means characters collects only this element's
			// text.
			text.setLength(0);
			queue.add("implementation");
		}
		
		if ("exist_db_index".contains(local_name)) {
			text.setLength(0);
			queue.add("exist_db_index");
		}

		if ("template".contains(local_name)) {
			String file = attributes.getValue("file");
			String name = attributes.getValue("name");
			String title = attributes.getValue("title");

			Managed_stylesheet stylesheet = getConfiguration().addTemplate(name, title, new File(file));

			// For the fields template, definitions come from fields.xml in the template file's
			// directory; XSL and IO failures are only logged through Assert.debug, and parsing
			// continues.
			if ("fields".equals(name)) {
				File fields_xml = new File(new File(file).getParent(),
						"fields.xml");
				try {
					XmlDocument field_definitions = this.configuration
							.loadFields(stylesheet, fields_xml);
					createFields(field_definitions);

				} catch (XSLException e) {
					Assert.debug(e);
				} catch (IOException e) {
					Assert.debug(e);
				}
			}
		}
	}

	/**
	 * Turns each field element into meta data with name, path, caption, import and export flags,
	 * attribute filter and converters, then adds it to the configuration.
	 */
	private void createFields(XmlDocument document) {

		// Fields under /fields/system are used when any exist; otherwise the top-level
		// /fields/field elements are used.
		List<Object> system_fields = document.xpath("/fields/system/field");
		if (system_fields.size() == 0) {
			system_fields = document.xpath("/fields/field");
		}

		for (int i = 0; i < system_fields.size(); i++) {

			XML_element element = (XML_element) system_fields.get(i);
			String field_path = element.attr_val("path");

			// An empty path is stored as null, so the field carries no path.
			if (field_path == null || field_path.length() == 0) {
				field_path = null;
			}

			String field_name = element.attr_val("name");
			String caption = element.attr_val("caption");
			// import and export are read with true as the fallback value given to Types.bool.
			boolean importable = Types.bool(element.attr_val("import"), true);
			boolean exportable = Types.bool(element.attr_val("export"), true);
			String fieldtype_class = element.attr_val("type");
			String field_path_attr_name = element
					.attr_val("attr_name");
			String field_path_attr_value = element
					.attr_val("attr_value");

			Managed_meta_data field = this.configuration
					.createMetaData(fieldtype_class, true);
			field.setName(field_name);
			field.setPath(field_path);
			field.importable(importable);
			field.exportable(exportable);

			// An empty or missing caption leaves the meta data's caption untouched.
			if (!Strings.nullToEmpty(caption).isEmpty()) {
				field.setCaption(caption);
			}

			field.path_attr_name(field_path_attr_name).path_attr_value(
					field_path_attr_value);

			// Each child element is tried as a converter, and each recognised one is passed to
			// setConverter in document order; the rest yield null and are skipped.
			List<XML_element> converter = element.child_elements();
			for (int j = 0; j < converter.size(); j++) {

				Converters.Converter<?> con = this
						.createConverter(converter.get(j));
				if (con != null)
					field.setConverter(con);
			}
			getConfiguration().addField(field);
		}
	}

	@Override
	public void endElement(String uri, String local_name, String qname) throws SAXException {
		if (Strings.isEmpty(local_name))
			local_name = qname;

		// The head is added and removed only when it really is a relation description.
		Object parent = this.queue.peek();
		if ("relation".contains(local_name)) {
			if (parent instanceof ManagedRelationDescription) {
				getConfiguration().addRelation((ManagedRelationDescription) parent);
				queue.poll();
			}

		} else if ("implementation".contains(local_name)) {		
			// Example: the text "\n  com.x.Impl\n" trims to com.x.Impl; text made only of
			// whitespace sets no class, but the marker is still removed.
			String value = text.toString().trim();
			text.setLength(0);
			if (value.length() > 0) {
				try {
					Class<?> clazz = Class.forName(value);
					getConfiguration().setImplementationClass(clazz);
				} catch (Exception e) {
					throw new SAXException(e);
				}
			}
			queue.poll();
		}
		
		else if ("exist_db_index".contains(local_name)) {		
			// The collected text, trimmed, becomes the path to the eXist database configuration.
			if (text.length() > 0)
				getConfiguration().path_to_exist_db_configuration(text.toString().trim());
			text.setLength(0);
			queue.poll();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		Object parent = this.queue.peek();
		
		// The element text may arrive in several chunks; it is collected here and used as a fully
		// qualified class name when the element ends. A class that cannot be loaded aborts the parse.
		if (parent != null && "implementation".contains(parent.toString())){
			text.append(ch, start, length);
		}
		
		if (parent != null && "exist_db_index".contains(parent.toString())){
			text.append(ch, start, length);
		}
	}
	
	/**
	 * Chooses a converter by the element's local name, ignoring case; any name other than the two
	 * below gives null.
	 */
	private Converters.Converter<?> createConverter(XML_element element) {
		if ("ageconverter".equalsIgnoreCase(element.getLocalName()))
			return new Converters.AgeConverter();

		if ("DaysTillBirthday".equalsIgnoreCase(element.getLocalName()))
			return new Converters.DaysTillBirthday();

		return null;
	}
}
