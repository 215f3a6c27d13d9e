package fad.markup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import managed_data.Managed_document;
import managed_data.Managed_ui_document;

import ixrerix.XML_element;
import ixrerix.XML_node;

/**
 * A node of a markup document. The processor makes it for its element, calls init() (where the
 * node registers its connectors), instantiate() (which builds its object), builds the child
 * elements, then connects: on_should_connect(), the attribute connectors, the child connectors,
 * on_connected(false). An element with the attribute "binding" shows the value of the ui
 * document's model document at that path as its text.
 * <p>
 * A connector registered for a child tag joins each child of that name; one registered with
 * after=true joins the children once all are built (post_connect_children), others join each
 * child as soon as it is built. An attribute connector applies each attribute of that name.
 */
public abstract class Node_base implements Node
{
	private final XML_element node;
	private final Mapper mapper;
	private final Processor processor;
	private Object object;
	private int hash_code;

	private final Map<String, Attr_connector> attr_connectors = new HashMap<>();
	private final Map<String, Connector> connectors = new HashMap<>();
	protected final Map<String, Connector> connectors_after = new HashMap<>();

	protected Node_base(XML_element node, Mapper mapper, Processor processor)
	{
		this.node = node;
		this.mapper = mapper;
		this.processor = processor;
	}

	@Override
	public XML_element node()
	{
		return node;
	}

	public Mapper mapper()
	{
		return mapper;
	}

	@Override
	public Processor processor()
	{
		return processor;
	}

	@Override
	public Object object()
	{
		return object;
	}

	@Override
	public String attr_val(String name)
	{
		return node.attr_val(name);
	}

	public Managed_ui_document ui_document()
	{
		return processor.ui_document();
	}

	/**
	 * @return the first child element of this name, or null
	 */
	public XML_element node(String tagname)
	{
		List<XML_element> found = nodes(tagname);
		return found.isEmpty() ? null : found.get(0);
	}

	public List<XML_element> nodes(String tagname)
	{
		List<XML_element> found = new ArrayList<>();
		for (XML_element child : node.child_elements())
			if (child.getLocalName().equals(tagname))
				found.add(child);
		return found;
	}

	/**
	 * @return the child elements
	 */
	protected List<XML_element> child_nodes()
	{
		return node.child_elements();
	}

	/**
	 * Builds the node's object; by default one of the mapper's class, by its constructor without
	 * arguments.
	 */
	public Object instantiate()
	{
		return new_object();
	}

	/**
	 * @return a new object of the mapper's class, made by its constructor without arguments
	 */
	protected final Object new_object()
	{
		try
		{
			return mapper.object_class().getConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException("cannot make a " + mapper.object_class().getName() + " for " + mapper.tagname(), e);
		}
	}

	public void init()
	{
	}

	public void on_should_connect()
	{
	}

	protected void on_connected(boolean do_reflow)
	{
	}

	protected void register_connector(String tagname, Connector connector)
	{
		register_connector(tagname, connector, false);
	}

	protected void register_connector(String tagname, Connector connector, boolean after)
	{
		if (connector != null)
			(after ? connectors_after : connectors).put(tagname, connector);
	}

	protected void register_connector(String attr_name, Attr_connector connector)
	{
		attr_connectors.put(attr_name, connector);
	}

	protected void deregister_attr_connector(String attr_name)
	{
		attr_connectors.remove(attr_name);
	}

	/**
	 * Applies the attribute through the connector where the element has it.
	 */
	protected void connect_attr(String attr_name, Attr_connector connector)
	{
		for (XML_node attribute : node.attributes())
			if (attribute.getName().equals(attr_name))
				connector.connect(this, attr_name, attribute.text());
	}

	protected void connect(Node owner, Node child, Connector connector)
	{
		connector.connect(owner, child);
	}

	/**
	 * Goes through the built child nodes with the connector of each one's tag (null where there is
	 * none): the predicate, where given, decides and stops the pass by answering false; else the
	 * connector joins the child.
	 * 
	 * @return false where the predicate stopped the pass
	 */
	protected boolean doConnectNodes(Map<String, Connector> tag_connectors, Optional<BiFunction<Node, Connector, Boolean>> p)
	{
		for (XML_element child : child_nodes())
		{
			Node n = processor.built(child);
			if (n == null)
				continue;
			Connector c = tag_connectors.get(child.getLocalName());
			if (p.isPresent())
			{
				if (!p.get().apply(n, c))
					return false;
			}
			else if (c != null)
				connect(this, n, c);
		}
		return true;
	}

	protected void post_connect_children(boolean do_reflow)
	{
		doConnectNodes(connectors_after, Optional.empty());
	}

	/**
	 * @return the structure hash recorded when the node was built or last reflowed
	 */
	protected int hash_code()
	{
		return hash_code;
	}

	protected int fingerprint()
	{
		return node.getLocalName().hashCode();
	}

	protected int new_hash_code()
	{
		return fingerprint();
	}

	/**
	 * @return the structure hash of another element: its node's, else one of its markup
	 */
	protected int new_hash_code(XML_element e)
	{
		Node n = processor.built(e);
		return n instanceof Node_base ? ((Node_base) n).new_hash_code() : e.serialize().hashCode();
	}

	/**
	 * @return whether the structure changed since the node was built or last reflowed
	 */
	protected boolean reflow_if_needed()
	{
		return new_hash_code() != hash_code;
	}

	/**
	 * Applies the attributes again and lets the node redo its wiring.
	 * 
	 * @return false
	 */
	public boolean reflow()
	{
		connect_attrs();
		on_connected(true);
		hash_code = new_hash_code();
		return false;
	}

	void create_object()
	{
		object = instantiate();
		hash_code = new_hash_code();
	}

	void connect_child(Node child)
	{
		Connector c = connectors.get(child.node().getLocalName());
		if (c != null)
			connect(this, child, c);
	}

	/**
	 * Applies the model document's value at the path of the attribute "binding" through the
	 * node's connector of the attribute "text"; without either, or without a model document, the
	 * node keeps its text.
	 */
	public void show_bound_value()
	{
		Attr_connector text = attr_connectors.get("text");
		Managed_document model = ui_document().model_document();
		if (text != null && model != null && !attr_val("binding").isEmpty())
			text.connect(this, "text", (String) model.get(attr_val("binding"), true));
	}

	/**
	 * Runs once the attribute connectors applied the element's attributes.
	 */
	protected void on_attributes_connected()
	{
	}

	void connect_all()
	{
		on_should_connect();
		connect_attrs();
		show_bound_value();
		on_attributes_connected();
		post_connect_children(false);
		on_connected(false);
	}

	private void connect_attrs()
	{
		for (XML_node attribute : node.attributes())
		{
			Attr_connector connector = attr_connectors.get(attribute.getName());
			if (connector != null)
				connector.connect(this, attribute.getName(), attribute.text());
		}
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "<" + node.getLocalName() + ">";
	}
}
