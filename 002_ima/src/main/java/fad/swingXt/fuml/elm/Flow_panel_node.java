/*
 * Creates a panel that uses ExtFlowLayout, a FlowLayout that can also align vertically. Once
 * connected, it reads "halign" and "valign" from the markup. Children are added in document order
 * with no layout constraints.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.ExtFlowLayout;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JComponent;

import jcorekit.text.Strings;

import ixrerix.XML_element;

public class Flow_panel_node extends Panel_node_base {

	public Flow_panel_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	/**
	 * The instance returned here is the one on_connected later casts to both ExtFlowLayout and
	 * FlowLayout, so a different layout type here would make those casts fail.
	 */
	@Override
	protected LayoutManager createLayout(final JComponent c) {
		return new ExtFlowLayout();
	}

	@Override
	protected boolean hasRepaintSupport() {
		return true;
	}

	@Override
	public void on_connected(final boolean root) {
		// setup flowpanel
		final int align = Types.decodeConstant(attr_val("halign"));
		// TODO add support for leading, trailing ?
		final String valign_txt = Strings.nullToEmpty(attr_val("valign"));
		// Vertical alignment is set only when "valign" is present and not empty, while the
		// horizontal alignment from "halign" is applied in every case.
		if (!valign_txt.isEmpty()) {
			final int valign = Types.decodeConstant(valign_txt);
			final ExtFlowLayout lyt = (ExtFlowLayout) object().getLayout();
			lyt.setValign(valign);
		}

		((FlowLayout) object().getLayout()).setAlignment(align);
	}

	@Override
	protected Container_node_base.Component_connector component_connector() {
		// The field is typed as Connector but built as a Component_connector, so this cast always
		// succeeds.
		return (Container_node_base.Component_connector) componentConnector;
	}


	private static final Connector componentConnector = new Container_node_base.Component_connector() {
		@Override
		protected void _connect(final Node parent, final Node child) {
			// swing specific code
			final Container p = (Container) parent.object();
			final JComponent c = (JComponent) child.object();

			// Children are added without constraints, so the flow layout places them in the order
			// they are connected.
			p.add(c);
		}
	};
}
