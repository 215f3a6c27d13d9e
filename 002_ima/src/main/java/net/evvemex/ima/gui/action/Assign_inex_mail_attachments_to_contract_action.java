/*
 * Assigns an incoming Inex mail to a customer and contract. doExecute copies the action parameters
 * and loads the mail by mail_id, returning false if the mail is missing or cannot be loaded. It
 * then closes the active view of the source window and runs a Task_base in a Progress_dialog. The
 * task's assign method checks both temporary selections and then calls
 * Inex_assign_helper.assign_mail_to_contract. On failure the mail is reverted, and its temporary
 * data is cleared in every case.
 */
package net.evvemex.ima.gui.action;

import fad.app.IApplicationWindow;
import fad.app.IView;
import fad.app.error.Error_support;
import fad.app.impl.Application;
import fad.app.impl.dialog.Progress_dialog;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.task.Task_base;

import ima.controller.Inex_mail_incoming;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jcorekit.text.Strings;

import managed_data.Managed_document;
import managed_data.Managed_exception;

import net.evvemex.ima.util.Inex_assign_exception;
import net.evvemex.ima.util.Inex_assign_helper;

public class Assign_inex_mail_attachments_to_contract_action extends Swing_action_base {

    /**
     * putAll adds to the existing entries, so values from an earlier execution remain unless new
     * parameters with the same keys replace them.
     */
    private final Map<Object, Object> action_params = new HashMap<>();

    public Assign_inex_mail_attachments_to_contract_action() {
        setActionCommand("cmd_assign_inex_mail_attachments_to_contract");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        action_params.putAll(getParameters());

        final String mail_id = action_params.get("mail_id").toString();
        final Inex_mail_incoming mail;

        try {
            mail = (Inex_mail_incoming) Managed_document.load(mail_id);
            // A null load result is reported exactly like a Managed_exception, and no view is
            // closed in either case.
            if (mail == null) {
                Error_support.report(new Throwable("Document not found: " + mail_id));
                return false;
            }
        } catch (Managed_exception managed_exception) {
            Error_support.report(new Throwable("Document not found: " + mail_id));
            return false;
        }

        Task_base task = new Task_base() {
            @Override
            protected void asyncExecution() {
                try {
                    start_progress();
                    setText("Import wird vorbereitet");
                    // Any Managed_exception or Inex_assign_exception from assign reaches the catch
                    // below, which reports it and reverts the mail.
                    assign(mail);
                } catch (Managed_exception | Inex_assign_exception e) {
                    Error_support.report(e);
                    mail.revert(messageSourceHelper());
                } finally {
                    // Cleanup runs after success and failure alike, so the temporary selections
                    // are cleared after each run.
                    end_progress();
                    mail.clear_temp();
                }
            }

            // Reads both selections, with null mapped to the empty string. When either contains
            // multiple, one message per ambiguous selection goes into a single exception. For
            // example, an ambiguous customer and an ambiguous contract give two messages.
            // Otherwise the helper receives both values along with the progress and message
            // helpers.
            private void assign(Inex_mail_incoming inex_mail_incoming) throws Inex_assign_exception, Managed_exception {
                final String customer = Strings.nullToEmpty(inex_mail_incoming.xpath_text("/Mail/Temp/selected_customer"));
                final String contract = Strings.nullToEmpty(inex_mail_incoming.xpath_text("/Mail/Temp/selected_contract"));
                if (customer.contains("multiple") || contract.contains("multiple")) {
                    List list = new ArrayList();
                    if (customer.contains("multiple"))
                        list.add("Kundenauswahl fehlgeschlagen.");
                    if (contract.contains("multiple"))
                        list.add("Vertragsauswahl fehlgeschlagen.");
                    throw new Inex_assign_exception(list);
                } else {
                    Inex_assign_helper.assign_mail_to_contract(inex_mail_incoming, customer, contract, progress_source_helper(), messageSourceHelper());
                }
            }
        };

        // The active view of the window named by __window_source__ is closed before the dialog is
        // shown.
        IApplicationWindow appWindow = Application.getWindowManager().getAppWindow((Component) getParameter("__window_source__"));
        IView activeView = appWindow.getPage().getActiveView();
        appWindow.getPage().close(activeView);
        new Progress_dialog(task).show();

        return true;
    }
}
