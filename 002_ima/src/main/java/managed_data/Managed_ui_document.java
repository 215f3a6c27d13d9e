package managed_data;

import fad.markup.Node;
import fad.markup.Processor;

import ixrerix.XML_element;
import ixrerix.jaxp.JAXP_document;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * interim: a markup document and what its processor built from it, with the members that the
 * markup engine and its nodes call; the managed documents' branch writes the full type.
 */
public class Managed_ui_document extends JAXP_document
{
	private final Managed_ui_document parent;
	private final Processor processor;
	private final Map<String, Action> actions = new HashMap<>();
	private final Deque<MnUiContext> ui_contexts = new ArrayDeque<>();

	/**
	 * @param identifier the name of what the document builds, e.g. the id of its window
	 * @param parent the document that opened this one, or null
	 */
	public Managed_ui_document(Document markup, String identifier, Managed_ui_document parent)
	{
		super(markup);
		this.parent = parent;
		this.processor = new Processor(this, identifier);
	}

	/**
	 * Reads markup and builds it.
	 */
	public static Managed_ui_document load(InputSource markup, String identifier, Managed_ui_document parent) throws IOException
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Managed_ui_document document = new Managed_ui_document(factory.newDocumentBuilder().parse(markup), identifier, parent);
			document.processor.process();
			return document;
		}
		catch (ParserConfigurationException | SAXException e)
		{
			throw new IOException(e);
		}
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
