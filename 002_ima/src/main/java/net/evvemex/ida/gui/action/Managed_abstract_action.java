package net.evvemex.ida.gui.action;

import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Swing_action_base;

import java.util.Optional;

import managed_data.Abstract_document;

/**
 * An action of the program, registered as bean under its command. A ui document that runs the
 * command hands itself on as the parameter "__parent_ui_document__".
 */
public abstract class Managed_abstract_action extends Swing_action_base {

    private ActionFace face;

    protected Managed_abstract_action() {
    }

    public Managed_abstract_action(String command) {
        setActionCommand(command);
    }

    public void setName(String name) {
        putValue(NAME, name);
    }

    /**
     * @return the parameter of the running or last execution, else the default value
     */
    public Object getParameter(String key, String default_value) {
        Object value = getParameter(key);
        return value != null ? value : default_value;
    }

    /**
     * @return the action's face, made from the action on first use
     */
    public ActionFace getFace() {
        if (face == null)
            face = new ActionFace(this);
        return face;
    }

    /**
     * @return the ui document that ran the command, empty where none did
     */
    protected Optional<Abstract_document> parent_ui_document() {
        return Optional.ofNullable((Abstract_document) getParameter("__parent_ui_document__"));
    }
}
