package net.evvemex.ida.gui.action;

import fad.swingXt.action.Swing_action_base;

import java.util.Optional;

import managed_data.Abstract_document;

/**
 * An action of the program, registered as bean under its command. A ui document that runs the
 * command hands itself on as the parameter "__parent_ui_document__".
 */
public abstract class Managed_abstract_action extends Swing_action_base {

    public Managed_abstract_action(String command) {
        setActionCommand(command);
    }

    /**
     * @return the ui document that ran the command, empty where none did
     */
    protected Optional<Abstract_document> parent_ui_document() {
        return Optional.ofNullable((Abstract_document) getParameter("__parent_ui_document__"));
    }
}
