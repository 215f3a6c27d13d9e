package fad.markup;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import managed_data.Managed_ui_document;

import ixrerix.XML_element;

/**
 * Builds the objects of a markup document. Each element whose name a registered grammar maps
 * gets a node of the mapper's node class; elements that no grammar maps are passed through, their
 * own children still being built. A grammar is a class whose public static Mapper fields make up
 * the vocabulary; of two grammars mapping one name, the one registered first wins.
 */
public class Processor
{
	private static final Map<String, Mapper> mappers = new LinkedHashMap<>();

	private final Managed_ui_document document;
	private final String identifier;
	private final Map<XML_element, Node_base> nodes = new HashMap<>();

	/**
	 * @param identifier the name of what the document builds, e.g. the id of its window
	 */
	public Processor(Managed_ui_document document, String identifier)
	{
		this.document = document;
		this.identifier = identifier;
	}

	public static synchronized void register_grammar(Class<?> grammar)
	{
		for (Field field : grammar.getFields())
			if (Modifier.isStatic(field.getModifiers()) && Mapper.class.isAssignableFrom(field.getType()))
			{
				try
				{
					Mapper mapper = (Mapper) field.get(null);
					mappers.putIfAbsent(mapper.tagname(), mapper);
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
	}

	public static synchronized Mapper mapper(String tagname)
	{
		return mappers.get(tagname);
	}

	/**
	 * @return the mappers whose node class is the given one or a subclass
	 */
	public Mapper[] getNodeObjectMapper(Class<?> node_class)
	{
		List<Mapper> found = new ArrayList<>();
		synchronized (Processor.class)
		{
			for (Mapper m : mappers.values())
				if (node_class.isAssignableFrom(m.getImplementationClass(null)))
					found.add(m);
		}
		return found.toArray(new Mapper[0]);
	}

	public String getIdentifier()
	{
		return identifier;
	}

	public Managed_ui_document ui_document()
	{
		return document;
	}

	/**
	 * Builds the whole document.
	 * 
	 * @return the object of the root element, null where no grammar maps it
	 */
	public Object process()
	{
		XML_element root = document.getRootElement();
		build_tree(root, null);
		return getObject(root);
	}

	/**
	 * @return the element's node, built now where it is not yet; null for an element that no
	 *         grammar maps, or for null
	 */
	public Node node(XML_element e)
	{
		if (e == null)
			return null;
		Node_base n = nodes.get(e);
		return n == null && mapper(e.getLocalName()) != null ? build(e) : n;
	}

	public Object getObject(XML_element e)
	{
		Node n = node(e);
		return n == null ? null : n.object();
	}

	/**
	 * @return the element's node where it is built, else null
	 */
	Node built(XML_element e)
	{
		return nodes.get(e);
	}

	private void build_tree(XML_element e, Node_base parent)
	{
		if (mapper(e.getLocalName()) == null)
		{
			for (XML_element child : e.child_elements())
				build_tree(child, parent);
			return;
		}
		Node_base n = nodes.containsKey(e) ? nodes.get(e) : build(e);
		if (parent != null)
			parent.connect_child(n);
	}

	private Node_base build(XML_element e)
	{
		Mapper m = mapper(e.getLocalName());
		Node_base n;
		try
		{
			n = (Node_base) m.getImplementationClass(e).getConstructor(XML_element.class, Mapper.class, Processor.class)
					.newInstance(e, m, this);
		}
		catch (ReflectiveOperationException ex)
		{
			throw new IllegalStateException("cannot make the node of " + e.getLocalName(), ex);
		}
		nodes.put(e, n);
		n.init();
		n.create_object();
		for (XML_element child : e.child_elements())
			build_tree(child, n);
		n.connect_all();
		return n;
	}
}
