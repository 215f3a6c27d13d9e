/*
 * Opens a modal, non-fullscreen overlay dialog for choosing a broker. It builds the dialog from
 * the choose_broker UI document of the app preferences and shows it as a History_page. When the
 * user confirms, the parent UI document is transformed again. The action is offered only when more
 * than one broker exists, and it runs synchronously.
 */
package net.evvemex.ima.gui.action;

import fad.app.page.History_page;
import fad.swingXt.Swing;
import fad.swingXt.Swing_overlay_dialog;

import ima.controller.Broker;
import ima.controller.Preferences;

import java.awt.Component;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.IDADialog;
import net.evvemex.ida.gui.IDAPageDescriptor;
import net.evvemex.ida.gui.action.Managed_abstract_action;

public class Choose_broker_as_overlay_action extends Managed_abstract_action {

    public Choose_broker_as_overlay_action()
    {
        super("cmd_choose_broker_as_overlay");
        setEnabled(false);
        setAsyncExecutionEnabled(false);
        getFace().setProgressText("Öffnen ...");
    }

    @Override
    public boolean isEnabled() 
    {
        // Enabled only when Broker.count() exceeds 1. The count is queried on each call, so the
        // setEnabled(false) in the constructor does not decide the result.
        return Broker.count() > 1;
    }

    @Override
    protected boolean doExecute() throws Throwable 
    {
        final Component source = (Component) getSource();

        Managed_ui_document managed_ui_document = Preferences.app_preferences().create_ui_document("choose_broker");
        IDAPageDescriptor descriptor = new IDAPageDescriptor(managed_ui_document);

        IDADialog dialog = new IDADialog(Swing.window_ancestor(source));

        dialog.setPageClass(History_page.class);
        dialog.setOverlayEnabled(true);
        // The cast assumes that an overlay-enabled IDADialog exposes a Swing_overlay_dialog as its
        // component.
        Swing_overlay_dialog overlay = (Swing_overlay_dialog) dialog.getComponent();
        overlay.fullscreen(false);
        overlay.modal(true);
        dialog.showPage(descriptor);
        // Only a confirmed dialog triggers transform(true) on the parent UI document; a cancelled
        // one leaves it untouched.
        if (!dialog.isDialogCancelled())
        {
           ((Managed_ui_document) parent_ui_document().get()).transform(true);
        }
        return true;
    }
}
