package managed_data;

import core.Event_bus;

import fad.markup.Node;
import fad.markup.Node_base;
import fad.markup.Processor;

import fad.swingXt.Swing;
import fad.xml.dom.XSLException;

import ima.controller.IMA_ui_document;
import fad.xml.dom.XSL_transformer;

import ixrerix.XML_element;
import ixrerix.Xml;
import ixrerix.XmlDocument;
import ixrerix.jaxp.JAXP_document;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * A markup document and what its processor built from it. The view of a managed document (its
 * model document) is rendered by a stylesheet of the model's configuration, the dialog's, into
 * markup; its fields bound to the model document (attribute "binding", the path of their value)
 * show each value set in it.
 */
public class Managed_ui_document extends JAXP_document implements Abstract_document, IMA_ui_document, Event_bus<Managed_document_event_handler>
{
	/**
	 * The parameter that names the part of the model document a dialog is bound to.
	 */
	public static final String BINDING_PARAM_KEY = "binding";

	private final Managed_ui_document parent;
	private final Processor processor;
	private final Map<String, Action> actions = new HashMap<>();
	private final Map<Object, Object> parameters = new HashMap<>();
	private final Deque<MnUiContext> ui_contexts = new ArrayDeque<>();
	private final Managed_document model_document;

	/**
	 * Brings the bound fields up to date, on the Swing thread, when a value of the model document
	 * was set.
	 */
	private final Managed_document_event_handler value_handler = new Managed_document_event_handler()
	{
		@Override
		public void on_document_changed(Managed_document document, EventType event)
		{
			if (event == EventType.VALUE_MODIFIED)
				Swing.dispatch_to_edt(Managed_ui_document.this::show_bound_values);
		}
	};

	/**
	 * @param identifier the name of what the document builds, e.g. the id of its window
	 * @param parent the document that opened this one, or null
	 */
	public Managed_ui_document(Document markup, String identifier, Managed_ui_document parent)
	{
		this(markup, identifier, parent, null);
	}

	private Managed_ui_document(Document markup, String identifier, Managed_ui_document parent, Managed_document model_document)
	{
		super(markup);
		this.parent = parent;
		this.processor = new Processor(this, identifier);
		this.model_document = model_document;
		if (model_document != null)
			model_document.add_event_handler(value_handler);
	}

	/**
	 * The view of a managed document, rendered by the stylesheet dialog_name of its configuration
	 * where it has one; else the view is an empty element of that name until a stylesheet renders
	 * it.
	 */
	static Managed_ui_document create(Managed_document model_document, String dialog_name) throws Managed_exception
	{
		Document markup = ((JAXP_document) Xml.create(dialog_name, Xml.DocumentType.JAXP_TREE)).dom();
		Managed_ui_document document = new Managed_ui_document(markup, dialog_name, null, model_document);
		if (model_document.configuration() != null && model_document.configuration().template(dialog_name) != null)
			document.transform();
		return document;
	}

	@Override
	public Managed_document model_document()
	{
		return model_document;
	}

	@Override
	public Managed_document getMNDocument()
	{
		return model_document;
	}

	@Override
	public XML_element xml_root_element()
	{
		return getRootElement();
	}

	/**
	 * Renders the model document again through the dialog's stylesheet and builds the markup; where
	 * the document's component is shown, the new one takes its place.
	 */
	public void transform() throws Managed_exception
	{
		Component shown = getComponent();
		String dialog_name = processor.getIdentifier();
		Managed_stylesheet stylesheet = model_document.configuration().template(dialog_name);
		if (stylesheet == null)
			throw new Managed_exception("no template " + dialog_name + " in " + model_document.configuration());
		try
		{
			XSL_transformer transformer = XSL_transformer.create(stylesheet);
			transformer.setURIResolver(Managed_xsl_uri_resolver.createDefaultResolver(this));
			for (Map.Entry<Object, Object> parameter : parameters.entrySet())
				transformer.setParameter(String.valueOf(parameter.getKey()), parameter.getValue());
			JAXP_document view = (JAXP_document) transformer.transform(model_document.xml_document(), XmlDocument.class);
			Document markup = dom();
			markup.replaceChild(markup.importNode(view.dom().getDocumentElement(), true), markup.getDocumentElement());
		}
		catch (XSLException e)
		{
			throw new Managed_exception(e);
		}
		processor.process();
		Container parent = shown == null ? null : shown.getParent();
		if (parent != null && getComponent() != shown)
		{
			Object constraints = parent.getLayout() instanceof BorderLayout ? ((BorderLayout) parent.getLayout()).getConstraints(shown) : null;
			int index = parent.getComponentZOrder(shown);
			parent.remove(shown);
			parent.add(getComponent(), constraints, index);
			parent.revalidate();
			parent.repaint();
		}
	}

	/**
	 * Renders the view again where force is set or the model document changed.
	 */
	public void transform(boolean force) throws Managed_exception
	{
		if (force || model_document.isChanged())
			transform();
	}

	/**
	 * Shows the model document's values in the bound fields.
	 */
	public void show_bound_values()
	{
		for (Object element : xpath("//*[@binding]"))
			if (processor.node((XML_element) element) instanceof Node_base)
				((Node_base) processor.node((XML_element) element)).show_bound_value();
	}

	/**
	 * Keeps the parameters, which the dialog's stylesheet gets by name when it renders the view.
	 */
	public void putParameters(Map<Object, Object> parameters)
	{
		this.parameters.putAll(parameters);
	}

	/**
	 * @return the markup as XML text
	 */
	public String toXml()
	{
		return getRootElement().serialize();
	}

	/**
	 * Reads markup and builds it.
	 */
	public static Managed_ui_document load(InputSource markup, String identifier, Managed_ui_document parent) throws IOException
	{
		Managed_ui_document document = new Managed_ui_document(((JAXP_document) Xml.load(markup, Xml.DocumentType.JAXP_TREE)).dom(), identifier, parent);
		document.processor.process();
		return document;
	}

	/**
	 * @return the bus of the store's events: the default context's store
	 */
	public Event_bus<Persistent_store_event_listener> persistent_store_event_bus()
	{
		return Managed_context.getDefaultContext().getDefaultPersistentStore();
	}

	/**
	 * @return the bus of the events of the documents shown: this document
	 */
	public Event_bus<Managed_document_event_handler> managed_document_event_bus()
	{
		return this;
	}

	public Processor processor()
	{
		return processor;
	}

	public Managed_ui_document getParent()
	{
		return parent;
	}

	/**
	 * @return the object of the root element
	 */
	public Object getObject()
	{
		return processor.getObject(getRootElement());
	}

	public Component getComponent()
	{
		return getObject() instanceof Component ? (Component) getObject() : null;
	}

	public XML_element elem_by_id(String id)
	{
		return getElementById(id);
	}

	public Node getNodeObjectInstantiator(XML_element element)
	{
		return processor.node(element);
	}

	/**
	 * Keeps an action of the document under its id, else its command.
	 */
	public void addAction(Action action)
	{
		Object id = action.getValue("__id__");
		actions.put(String.valueOf(id != null ? id : action.getValue(Action.ACTION_COMMAND_KEY)), action);
	}

	public Action get_action(String id)
	{
		return actions.get(id);
	}

	public void pushMnUiContext(MnUiContext context)
	{
		ui_contexts.push(context);
	}
}
