/*
 * Builds a single-selection file chooser from a markup element. The element's "filter" children
 * become file filters, and its "selection" attribute sets the selection mode. The filters are
 * added in on_connected, after instantiate has created the chooser. The private memento helpers
 * build a key from the document's config plus the element's id and fetch a "filechooser" memento
 * child by that key.
 */
package fad.swingXt.fuml.elm;

import fad.app.impl.Application;
import fad.markup.Attr_connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Memento;
import fad.swingXt.Swing_file_chooser;
import fad.swingXt.Swing_native_file_chooser;

import fusion.lang.Files;
import fusion.lang.Functions;
import fusion.lang.Predicates;

import java.util.List;

import javax.swing.JFileChooser;

import managed_data.Managed_ui_document;

import ixrerix.XML_element;

public class File_chooser_node extends Component_node_base {

	public File_chooser_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public Object instantiate() {
		final Swing_native_file_chooser c = new Swing_native_file_chooser();
		// Only one file can be chosen at a time, whatever the markup says.
		c.setMultiSelectionEnabled(false);

		return c;
	}

	@Override
	public void on_connected(final boolean root) {
		// Each filter child adds one choosable filter, in document order, so the first filter
		// child is the first entry in the chooser's list.
		List _filters = nodes("filter");
		JFileChooser c = (JFileChooser) object();

		for (int i = 0; i < _filters.size(); i++) {
			XML_element filternode = (XML_element) _filters.get(i);
			String wildcard = filternode.attr_val("wildcard");
			String description = filternode.text();

			// The wildcard predicate is ORed with a directory predicate, so folders pass every
			// filter and the user can still move between directories while a filter is active.
			Files.WildcardPredicate wcp = new Files.WildcardPredicate(new String[] { wildcard });
			Files.DirectoryPredicate dp = new Files.DirectoryPredicate(); // accept directories always

			Functions.Predicate p = Predicates.or(wcp, dp);

			Swing_file_chooser.FileFilterAdapter fa = new Swing_file_chooser.FileFilterAdapter(p);
			fa.setDescription(description);
			fa.setWildcard(wildcard);

			c.addChoosableFileFilter(fa);
		}
	}

	@Override
	public void init() {
		super.init();

		// The "selection" attribute is handled by the static connector below, which maps the
		// attribute value to a JFileChooser selection mode.
		register_connector("selection", selection);
	}

	// connector
	public static final Attr_connector selection = new Attr_connector() {
		@Override
		public void connect(Node node, String field, String value) {
			// swing specific code
			JFileChooser c = (JFileChooser) node.object();

			// The match ignores case, so "Files" and "FILES" both work; any other value leaves the
			// chooser's current selection mode unchanged.
			if ("files".equalsIgnoreCase(value)) {
				c.setFileSelectionMode(JFileChooser.FILES_ONLY);
			} else if ("directories".equalsIgnoreCase(value)) {
				c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			} else if ("both".equalsIgnoreCase(value)) {
				c.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			}
		}
	};


	// <== MEMENTO Handling ===
	private static final String createIdForMemento(File_chooser_node fcnode) {
		// The key is the document's config text followed by the element's id with no separator;
		// for example, config "cfgA" and id "open" give "cfgAopen".
		Managed_ui_document uidoc = fcnode.ui_document();
		StringBuilder builder = new StringBuilder();

		// create id based on MNDocument and @id
		builder.append(uidoc.getMNDocument().getConfig());

		String id = fcnode.attr_val("id");
		// Without an id, the key is the config alone, so every chooser in the same document
		// without an id shares one memento.
		if (id != null) {
			builder.append(id);
		}

		return builder.toString();
	}

	private static final Memento getMemento(File_chooser_node fcnode) {
		String id = createIdForMemento(fcnode);

		return Application.getInstance().getMemento().getChildById("filechooser", id, true);
	}
	// ======================= ==>
}
