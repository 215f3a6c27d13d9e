/*
 * Builds a filter text field from markup. The "default" attribute presets the text, and "commit"
 * decides whether the filter is applied on every change. A Button child is placed as the leading
 * component inside the editor. The "filterable" attribute names, by id, another element whose
 * object receives the filter. That link is made in on_connected by calling the filterable
 * connector directly, not through a registered attribute connector.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Attr_connector;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing_filter_field;
import fad.swingXt.filter.Filterable;
import fad.swingXt.fuml.Grammar;

import javax.swing.JButton;
import javax.swing.JComponent;

import jcorekit.text.Strings;

import ixrerix.XML_element;

public class Filter_field_node extends Textfield_node {

	public Filter_field_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public Object instantiate() {
		// Create filter field
		final Swing_filter_field c = new Swing_filter_field();

		// Because nullToEmpty is applied first, a missing "default" attribute and an empty one
		// both leave the field's text untouched.
		String default_text = Strings.nullToEmpty(attr_val("default"));
		if (!default_text.isEmpty()) {
			c.setText(default_text);
		}

		new Amount_label_node.Amount_label();
		return c;
	}
	
	@Override
	public void init() {
		super.init();

		// Children with the Button tag are routed to child_connector instead of the connectors
		// inherited from Textfield_node.
		register_connector(Grammar.Button.tagname(), child_connector);

		register_connector("commit", commit);
	}

	@Override
	public void on_connected(final boolean root) {
		// The id is looked up only when it is non-empty; without it, the field has no filterable
		// target.
		String filterable_id = Strings.nullToEmpty(attr_val("filterable"));
		if (!filterable_id.isEmpty()) {
			filterable.connect(this, "filterable", filterable_id);
		}
	}


	@Override
	protected boolean use_min_width() {
		return true;
	}

	@Override
	protected boolean use_min_height() {
		return true;
	}


	// -- connectors ----------------------------------------

	// commit connector
	private static final Attr_connector commit = new Attr_connector() {
		@Override
		public void connect(final Node node, final String field, final String value) {
			// swing specific code
			final Swing_filter_field c = (Swing_filter_field) node.object();

			// Auto-commit is turned on only for "onchange" (case ignored); any other value,
			// including an empty one, turns it off.
			c.setAutoCommitOnChangeEnabled("onchange".equalsIgnoreCase(value));
		}
	};

	// filterable connector
	private static final Attr_connector filterable = new Attr_connector() {
		@Override
		public void connect(final Node node, final String field, final String value) {
			// find node and connect
			final XML_element filterable_node = node.node().owner_document().getElementById(value);
			if (filterable_node != null) {
				Object obj = node.processor().getObject(filterable_node);

				// If no element has that id, or its object is not a Filterable, the field is left
				// without a target and no error is raised.
				if (obj instanceof Filterable) {
					// swing specific code
					final Swing_filter_field c = (Swing_filter_field) node.object();
					c.setFilterable((Filterable) obj);
				}
			}
		}
	};

	// button as child connector
	protected static final Connector child_connector = new Connector() {
		@Override
		public void connect(final Node node, final Node child) {
			// swing specific code
			final Swing_filter_field ufc = (Swing_filter_field) node.object();

			final JComponent c = (JComponent) child.object();
			// Button children get a marker client property that other code can test; any other
			// component is still placed, just without the marker.
			if (c instanceof JButton) {
				c.putClientProperty("is_filterfield_button", Boolean.TRUE);
			}

			// add button as leading component in JTextField
			ufc.getEditor().putClientProperty("JTextField.leadingComponent", c);
		}
	};

}
