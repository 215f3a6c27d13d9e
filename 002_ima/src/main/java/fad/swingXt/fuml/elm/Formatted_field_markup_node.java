/*
 * Builds a formatted text field whose formatter comes from a child element: a DecimalFormat child
 * supplies a NumberFormatter and a MaskFormat child supplies a MaskFormatter. Each connector wraps
 * that formatter in a DefaultFormatterFactory, so the same formatter is used for display and
 * editing. If both children are present, the one connected last decides the factory. The "accept"
 * and "max" attributes inherited from the text field node are removed.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing_formatted_text_field;
import fad.swingXt.fuml.Grammar;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import ixrerix.XML_element;

public class Formatted_field_markup_node extends Textfield_node {

	public Formatted_field_markup_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public Object instantiate() {
		// Create textfield
		return new Swing_formatted_text_field();
	}

	@Override
	public void init() {
		super.init();

		// Child tags are mapped to connectors here; a formatter child of any other tag is not
		// handled by this node.
		register_connector(Grammar.DecimalFormat.tagname(), df);
		register_connector(Grammar.MaskFormat.tagname(), mf);

		// remove 'accept'- and 'max'-attributes inherited from textfield
		deregister_attr_connector("accept");
		// These deregistrations must come after super.init(), which registers them in the first
		// place.
		deregister_attr_connector("max");
	}




	// connectors ===
	private static final Connector df = new Connector() {
		@Override
		public void connect(final Node parent, final Node child) {
			// swing specific code
			Swing_formatted_text_field ufc = (Swing_formatted_text_field) parent.object();
			// The DecimalFormat child's object must be a NumberFormatter, or this cast fails.
			// Overwrite mode makes typed characters replace existing ones rather than insert.
			NumberFormatter ftf = (NumberFormatter) child.object();
			ftf.setOverwriteMode(true);

			// A factory given one formatter uses it as the default for every state, since no
			// separate display, edit or null formatter is supplied.
			ufc.setFormatterFactory(new DefaultFormatterFactory(ftf));
		}
	};

	private static final Connector mf = new Connector() {
		@Override
		public void connect(final Node parent, final Node child) {
			// swing specific code
			Swing_formatted_text_field ufc = (Swing_formatted_text_field) parent.object();
			// The MaskFormat child's object must be a MaskFormatter; its overwrite mode is left as
			// the formatter already has it.
			MaskFormatter ftf = (MaskFormatter) child.object();

			ufc.setFormatterFactory(new DefaultFormatterFactory(ftf));
		}
	};
}
