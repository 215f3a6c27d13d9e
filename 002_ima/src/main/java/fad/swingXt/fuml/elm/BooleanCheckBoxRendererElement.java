/*
 * Builds a BooleanCheckBoxRendererController and gives it four checkbox images, for the checked
 * and unchecked states with and without hover. It also attaches the Swing_action of the element's
 * child action element, if there is one. on_connected stores the controller in the static field rc
 * before running the static connector, which reads rc.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.action.Swing_action;
import fad.swingXt.fuml.Grammar;
import fad.swingXt.renderer.BooleanCheckBoxRendererController;

import java.awt.Image;

import javax.swing.ImageIcon;

import ixrerix.XML_element;

public class BooleanCheckBoxRendererElement extends Renderer_node_base {
    public BooleanCheckBoxRendererElement(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    /**
     * The four images are decoded each time a node of this class is created.
     */
    private final Image UNCHECKED_IMAGE = Types.decodeImage("images/checkbox-unchecked.png", this);
    private final Image CHECKED_IMAGE = Types.decodeImage("images/checkbox-checked.png", this);
    private final Image UNCHECKED_HOVER_IMAGE = Types.decodeImage("images/checkbox-unchecked-hover.png", this);
    private final Image CHECKED_HOVER_IMAGE = Types.decodeImage("images/checkbox-checked-hover.png", this);

    @Override
    public Object instantiate() {
        return new BooleanCheckBoxRendererController();
    }

    @Override
    public void on_connected(boolean is_complete) {
        super.on_connected(is_complete);
        // rc must be set before the connector runs, because the connector reads rc rather than the
        // owner's object. rc then holds the controller of the node connected most recently.
        rc = (BooleanCheckBoxRendererController) object();
        XML_element action = node(Grammar.Action.tagname());

        // Without an action element, no action is set on the controller, and only the icons are
        // applied.
        if (action != null) {
            Node actionNode = processor().node(action);
            actionConnector.connect(this, actionNode);
        }
        rc.setCheckedIcon(new ImageIcon(CHECKED_IMAGE));
        rc.setUncheckedIcon(new ImageIcon(UNCHECKED_IMAGE));

        rc.setCheckedHoverIcon(new ImageIcon(CHECKED_HOVER_IMAGE));
        rc.setUncheckedHoverIcon(new ImageIcon(UNCHECKED_HOVER_IMAGE));

    }

    private static BooleanCheckBoxRendererController rc;
    private static final Connector actionConnector = new Connector() {
        @Override
        public void connect(Node owner, Node markup_node) {
            Swing_action action = (Swing_action) markup_node.object();
            rc.setAction(action);
        }
    };

}
