/*
 * Builds a managed compound action, nested in the parent compound action if there is one. Each
 * child action element is added to it through a connector. The inherited setup for command,
 * attributes and controller runs first, and the "async" attribute is then applied. Child elements
 * are not read as parameters, because addParameters is overridden to do nothing.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.action.CompoundAction;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.fuml.Grammar;
import fad.swingXt.fuml.attr.ActionAttributes;

import fusion.lang.Strings;

import managed_data.Managed_ui_document;
import managed_data.gui.action.Managed_compound_action;

import ixrerix.XML_element;
import ixrerix.Xml;

public class Compound_action_node extends Action_node {
    public Compound_action_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    /**
     * Creates the managed compound action, nested in the parent compound action if there is one.
     */
    public Object instantiate() {
        final XML_element imp = node();
        final String managed_id_key = imp.attr_val("id");
        final String unique_key = Xml.unique_xpath(imp);
        final Managed_ui_document doc = ui_document();

        final XML_element parent_element = node().parent();
        Node parent_node = processor().node(parent_element);

        Managed_compound_action ret = new Managed_compound_action(doc);

        if (parent_node instanceof Compound_action_node) {
            Object parent = parent_node.object();
            ret = new Managed_compound_action(doc, (Managed_compound_action) parent);
        }

        // These keys are stored only as default parameters, not as parameter arguments as
        // Action_node stores them.
        ret.putDefaultParameter("__manged_id_key__", managed_id_key);
        ret.putDefaultParameter("__managed_unique_key__", unique_key);
        return ret;
    }

    @Override
    public void on_connected(boolean is_complete) {
        // The inherited setup runs first, so the async flag set below is applied after the
        // attribute connectors.
        super.on_connected(is_complete);
        Swing_action_base action = (Swing_action_base) object();
        String conditional = node().attr_val("async");

        // An empty async attribute leaves the execution mode unchanged; otherwise Types.bool
        // decides it.
        if (!Strings.isEmpty(conditional)) {
            action.setAsyncExecutionEnabled(Types.bool(conditional));
        }
    }

    /**
     * The inherited on_connected calls this method, so the children of a compound action, which
     * are actions, are not turned into parameters.
     */
    protected void addParameters() {
        //do nothing
    }

    @Override
    public void init() {
        super.init();
        register_connector("conditional", ActionAttributes.conditionalConnector);
        // Child action elements are added in the order they are connected, and their own
        // instantiate nests them under this compound action.
        register_connector(Grammar.Action.tagname(), actionConnector);
    }

    private static final Connector actionConnector = new Connector() {
        @Override
        public void connect(Node owner, Node markup_node) {
            Swing_action_base action = (Swing_action_base) markup_node.object();

            CompoundAction compoundAction = (CompoundAction) owner.object();
            compoundAction.addAction(action);
        }
    };
}
