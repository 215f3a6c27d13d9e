/*
 * Builds a Swing_action_list from a markup element and fills it with the actions of its child
 * elements. instantiate reads two optional fixed counts into the list's values. init registers one
 * connector for child action, compound action and action list elements. on_connected runs the
 * inherited action setup; for the element with id "edit-action" it then copies in the document's
 * action of that id when that action is a list.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Processor;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.fuml.Grammar;

import javax.swing.Action;

import ixrerix.XML_element;

public class Action_list_node extends Action_node {
    public Action_list_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    @Override
    public Object instantiate() {
        Swing_action_list ret = new Swing_action_list();

        // A decoded value of -1 is skipped, so the key is only stored for other values; the same
        // holds for bottomFixedCount.
        int top_fixed_count = Types.decodeInt(attr_val("topFixedCount"));
        if (top_fixed_count != -1) {
            ret.putValue("topFixedCount", top_fixed_count);
        }

        int bottom_fixed_count = Types.decodeInt(attr_val("bottomFixedCount"));
        if (bottom_fixed_count != -1) {
            ret.putValue("bottomFixedCount", bottom_fixed_count);
        }

        return ret;
    }

    @Override
    public void init() {
        super.init();
        register_connector(Grammar.Action.tagname(), actionConnector);
        register_connector(Grammar.CompoundAction.tagname(), actionConnector);
        register_connector(Grammar.ActionList.tagname(), actionConnector);

    }

    @Override
    public void on_connected(boolean connected) {
        super.on_connected(connected);
        String id = node().attr_val("id");
        if ("edit-action".equals(id)) {
            Action edit_action = ui_document().get_action("edit-action");
            // Any other kind of "edit-action" is ignored, and the list keeps only its own
            // children.
            if (edit_action instanceof Swing_action_list) {
                ((Swing_action_list) object()).addAll((Swing_action_list) edit_action);
            }
        }
    }


    /**
     * Casts the child's object to Action and the owner's object to the list. Each added child sets
     * the flag again from the same parent element, so every child gives the same value.
     */
    private static final Connector actionConnector = new Connector() {
        @Override
        public void connect(Node owner, Node markup_node) {
            Action action = (Action) markup_node.object();

            Swing_action_list actionList = (Swing_action_list) owner.object();

            // --- the selected action is disabled when the list belongs to a button
            actionList.selected_action_enabled = !Grammar.Button.tagname().equals(owner.node().parent().getName());
            actionList.add(action);
        }
    };
}
