/*
 * Lays out a panel's children with BorderLayout, placing each one by its "BorderPanel.Pos"
 * attribute. component_connector hands this placement connector to the container base class, which
 * uses it for each child component.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.Swing_panel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

import ixrerix.XML_element;

/**
 * <p>
 * BorderLayout
 * </p>
 */
@Deprecated
public class Border_panel_node extends Panel_node_base {
    public Border_panel_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    public Swing_panel instantiate() {
        return new Swing_panel(new BorderLayout());
    }

    protected Container_node_base.Component_connector component_connector() {
        return componentConnector;
    }

    private static final Container_node_base.Component_connector componentConnector =
        new Container_node_base.Component_connector() {

            @Override
            protected void _connect(Node owner, Node component_node) {
                Swing_panel panel = (Swing_panel) owner.object();
                JComponent component = (JComponent) component_node.object();

                // South/bottom, north/top, west/left, east/right and center are matched in any
                // case, so "Top" gives NORTH. A missing or unknown value gives CENTER. The values
                // cannot overlap, so at most one branch matches.
                String demand_border_pos = component_node.attr_val("BorderPanel.Pos");
                String border_pos = BorderLayout.CENTER;

                if ("south".equalsIgnoreCase(demand_border_pos) || "bottom".equalsIgnoreCase(demand_border_pos)) {
                    border_pos = BorderLayout.SOUTH;
                } if ("north".equalsIgnoreCase(demand_border_pos) || "top".equalsIgnoreCase(demand_border_pos)) {
                    border_pos = BorderLayout.NORTH;
                } if ("west".equalsIgnoreCase(demand_border_pos) || "left".equalsIgnoreCase(demand_border_pos)) {
                    border_pos = BorderLayout.WEST;
                } if ("east".equalsIgnoreCase(demand_border_pos) || "right".equalsIgnoreCase(demand_border_pos)) {
                    border_pos = BorderLayout.EAST;
                } if ("center".equalsIgnoreCase(demand_border_pos)) {
                    border_pos = BorderLayout.CENTER;
                }
                // BorderLayout holds one component per region, so two children with the same
                // position compete for it.
                panel.add(component, border_pos);
            }
        };
}
