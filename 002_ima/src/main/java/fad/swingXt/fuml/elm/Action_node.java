/*
 * Turns a markup action element into a managed Swing action and wires it up. instantiate creates
 * the action, nested under a compound parent when there is one, and stores the raw id and the
 * element's unique XPath as default parameters. on_connected then applies command and id, turns
 * child elements into parameters, connects attribute connectors and chooses a controller.
 * put_default_parameter is the single path through which parameters are stored, and it converts
 * values under the key "id" to document ids.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Entities;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.Swing_table;
import fad.swingXt.action.ActionExecutionListener;
import fad.swingXt.action.Action_controller;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.binding.data.String_id;
import fad.swingXt.fuml.attr.ActionAttributes;
import fad.util.Assert;

import java.awt.Component;
import java.util.List;

import javax.swing.Action;
import javax.swing.text.JTextComponent;

import jcorekit.text.Strings;

import managed_data.Invalid_document_id_error;
import managed_data.Managed_document_id;
import managed_data.Managed_ui_document;
import managed_data.gui.action.Managed_action;
import managed_data.gui.action.Managed_compound_action;

import net.evvemex.ida.gui.Managed_document_action_controller;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.Xml;

public class Action_node extends Node_base {
    public Action_node(XML_element owner_node, Mapper mapper, Processor processor) {
        super(owner_node, mapper, processor);
    }

    /**
     * Creates the managed action, attached to the parent compound action if there is one.
     */
    public Object instantiate() {
        // The parent element is mapped to its Node through the processor; only a
        // Compound_action_node parent changes which constructor is used.
        Node parent_node = processor().node(node().parent());
        Managed_ui_document doc = ui_document();
        // The plain action is replaced below when the parent is a compound action, which must
        // already have been instantiated for its object to be cast.
        Managed_action ret = new Managed_action(doc);

        if (parent_node instanceof Compound_action_node) {
            Object parent = parent_node.object();
            ret = new Managed_action(doc, (Managed_compound_action) parent);
        }
        // hold away the raw identifier
        final XML_element imp = node();
        final String managed_id_key = imp.attr_val("id");
        // The XPath tells elements apart even when they share an id or have none.
        final String unique_key = Xml.unique_xpath(imp);
        // Neither key is "id", so both values are stored as given.
        put_default_parameter(ret, "__manged_id_key__", managed_id_key);
        put_default_parameter(ret, "__managed_unique_key__", unique_key);
        return ret;
    }

    /**
     * Stores the value both as default parameter and as parameter argument. Only the key "id" is
     * converted, and not for the commands cmd_rss and cmd_show_page: the value's text is parsed
     * with Managed_document_id.get, and text that it rejects with Invalid_document_id_error is
     * wrapped in a String_id of the same text.
     */
    private void put_default_parameter(Swing_action_base action, String id_key, Object id_value) {
        // A null command becomes "" because a switch on a null String throws NullPointerException;
        // "" falls to the default case.
        switch (Strings.nullToEmpty(action.getActionCommand())) {
            case "cmd_rss":
            case "cmd_show_page":
                break;
            default:
                if ("id".equals(id_key)) {
                    Object id = null;
                    try {
                        id = Managed_document_id.get(id_value.toString());
                    } catch (Invalid_document_id_error ex) {
                        id = new String_id(id_value.toString());
                    }
                    id_value = id;
                }
        }

        action.putDefaultParameter(id_key, id_value);
        action.put_parameter_argument(id_key, id_value);
    }


    /**
     * Each child element becomes a parameter named by its local name. Text content is joined and
     * XML-unescaped. Otherwise the element itself is stored when it is the only child or has
     * attributes, else its child node list. An empty element with no attributes among several
     * children is skipped. An element with the attribute "input", the id of a text field of the
     * page, takes the field's text each time the action runs; that of a table, the id of its chosen
     * row ("" where none is chosen).
     */
    protected void addParameters() {
        Swing_action_base action = (Swing_action_base) object();
        final List children = node().child_elements();
        // An action element with no children gets no parameters.
        if (children == null || children.isEmpty()) return;


        for (int i = 0; i < children.size(); i++) {
            XML_element element = (XML_element) children.get(i);
            String name = element.getLocalName();
            final List nodes = element.child_nodes();
            final List attributes = element.attributes();
            String data = "";
            final String input = element.attr_val("input");
            // The input attribute is checked before the content, so the content of such an element
            // is not read.
            if (!input.isEmpty()) {
                action.addActionExecutionListener(input_parameter(name, input));
                continue;
            }
            // The first child node decides the branch. For example, with children <p x="1"/> and
            // <q><r/></q>, p is stored as the element because it has attributes, and q is stored
            // as its node list.
            if (nodes.isEmpty() || !((XML_node) nodes.get(0)).isText()) {
                if (children.size() == 1 || attributes.size() > 0) {
                    put_default_parameter(action, name, element);
                } else {
                    if (nodes.size() > 0) {
                        put_default_parameter(action, name, nodes);
                    }
                }
            } else {
                try {
                    // The text of every node is joined in order, not just the first.
                    for (int j = 0; j < nodes.size(); j++) {
                        XML_node node = (XML_node) nodes.get(j);
                        data = data.concat(node.text());
                    }
                } catch (Exception e) {
                    Assert.debug(e);
                }
                // Unescaping runs after joining, so "a &amp;amp; b" split over nodes still becomes
                // "a &amp; b".
                put_default_parameter(action, name, Entities.XML.unescape(data));
            }
        }
    }

    /**
     * Sets the parameter to the text of the page's field of the id, or to the id of the chosen row
     * of its table, before the action runs.
     */
    private ActionExecutionListener input_parameter(final String name, final String input) {
        // The field is looked up on every run rather than once, so each execution sees the current
        // text or selection. Only the parameter argument is set; the default parameter is left as
        // it was.
        return new ActionExecutionListener() {
            public void preExecution(Swing_action_base action) {
                // The input id is resolved in the owner document of this action element, and the
                // object is taken from the processor.
                final Object field = processor().getObject(node().owner_document().getElementById(input));
                if (field instanceof Swing_table) {
                    final Swing_table table = (Swing_table) field;
                    // A selected row of -1 gives ""; otherwise the id of the record at that row,
                    // as text.
                    action.put_parameter_argument(name, table.getSelectedRow() < 0 ? ""
                        : table.data_model().getRecord(table.getSelectedRow()).getId().toString());
                } else
                    action.put_parameter_argument(name, ((JTextComponent) field).getText());
            }

            public void postExecution(Swing_action_base action) {
            }
        };
    }

    /**
     * Stores the id attribute under "__id__" and the command attribute under ACTION_COMMAND_KEY.
     */
    protected void applyActionCommand(Action action) {
        String command = attr_val("command");
        if (command == "") {
            command = null;
        }
        String id = attr_val("id");
        if (id == "") {
            id = null;
        }
        if (id != null) {
            action.putValue("__id__", id);
        }
        if (command != null) {
            action.putValue(Action.ACTION_COMMAND_KEY, command);
        }
    }

    /**
     * The command and parameters are applied first, because the controller lookup below reads
     * getActionCommand; the command before the parameters, which keep an id as given for the
     * commands cmd_rss and cmd_show_page.
     */
    public void on_connected(boolean is_complete) {
        final Swing_action_base action = (Swing_action_base) object();
        applyActionCommand(action);
        addParameters();

        // These attributes are connected after the command is set, so their connectors see the
        // final command.
        connect_attr("name", ActionAttributes.nameConnector);
        connect_attr("update", ActionAttributes.updateConnector);
        connect_attr("update", ActionAttributes.updateConnector);
        connect_attr("async", ActionAttributes.asyncConnector);
        connect_attr("doCommand", ActionAttributes.doCommandConnector);
        connect_attr("tooltip", ActionAttributes.tooltipConnector);

        // The controller is chosen in this order: for "document" (any case), the document's object
        // when it is an Action_controller, else the document action controller. For any other
        // value: the element of that id in this document, then in the parent document, then a
        // predefined controller of that name from Action_dispatcher.
        String controller_id = attr_val("controller");
        if (controller_id.length() > 0) {
            if ("document".equalsIgnoreCase(controller_id)) {
                final Object doc_object = ui_document().getObject();
                if (doc_object instanceof Action_controller) {
                    ((Swing_action) action).setController((Action_controller) doc_object);
                } else {
                    final Managed_ui_document doc = (Managed_ui_document) node().owner_document();

                    Action_controller dac = Managed_document_action_controller.getController(doc);
                    ((Swing_action) action).setController(dac);
                }
            } else {
                // The element lookup uses the owner document; only when it finds nothing is the
                // parent document searched.
                final XML_node c = node().owner_document().getElementById(controller_id);
                Object controller = null;
                if (c != null) {
                    controller = processor().getObject((XML_element) c);
                } else {
                    // Without a parent document, the controller stays null and the dispatcher
                    // lookup below is tried.
                    if (ui_document().getParent() != null) {
                        // try to find it from parent document
                        XML_element node = ui_document().getParent().elem_by_id(controller_id);
                        if (node != null) {
                            controller = ui_document().getParent().getNodeObjectInstantiator(node).object();
                        } else {
                            Assert.debug("Could not found element: %s", controller_id);
                        }
                    }
                }

                // An object that is neither an Action_controller nor a Component leaves the action
                // without a controller, so the fallback below may still assign one.
                if (controller != null) {
                    if (controller instanceof Action_controller) {
                        if (action instanceof Swing_action) {
                            ((Swing_action) action).setController((Action_controller) controller);
                        }
                    } else if (controller instanceof Component) {
                        if (action instanceof Swing_action) {
                            ((Swing_action) action).setController((Component) controller);
                            // Returning here skips the document-controller fallback, so
                            // "disabled" is connected here.
                            connect_attr("disabled", ActionAttributes.disabledConnector);
                            return;
                        }
                    }
                } else {
                    // try to find predefined action controller
                    Action_controller ac = Action_dispatcher.getInstance().getActionController(controller_id);
                    if (ac != null) {
                        if (fusion.lang.Strings.isEmpty(action.getActionCommand())) {
                            action.setActionCommand(controller_id);
                        }
                        ((Swing_action) action).setController(ac);
                    }
                }
            }
        }
        // The fallback only takes the document controller when it reports hasAction for the
        // command; otherwise the action keeps no controller.
        if (action instanceof Swing_action) {
            if (((Swing_action) action).getController() == null) {
                Action_controller dac = Managed_document_action_controller.getController(ui_document());

                final String id = action.getActionCommand();
                if (id != null) {
                    // use the document controller if it handles this command
                    if (dac != null && dac.hasAction(id)) {
                        if (action instanceof Swing_action) {
                            ((Swing_action) action).setController(dac);
                        }
                    }
                }
            }
        }
        // "disabled" is connected last, after the controller is settled.
        connect_attr("disabled", ActionAttributes.disabledConnector);
    }

    /**
     * This registers attribute connectors for images, selection and alignment; it does not call
     * super.init.
     */
    public void init() {
        register_connector("image", ActionAttributes.imageConnector);
        register_connector("selectedImage", ActionAttributes.selectedImageConnector);
        register_connector("selected", ActionAttributes.selectedConnector);
        register_connector("align", ActionAttributes.alignConnector);
    }


}
