/*
 * Assigns an incoming Inex mail to a customer. doExecute copies the action parameters and loads
 * the mail by mail_id. It then closes the active view of the source window and runs a Task_base in
 * a Progress_dialog. The task reads the customer chosen in the mail's temporary section and passes
 * it to Inex_assign_helper.assign_mail_to_customer. It reverts the mail on failure and clears the
 * temporary data in every case.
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
import java.util.HashMap;
import java.util.Map;

import jcorekit.text.Strings;

import managed_data.Managed_document;
import managed_data.Managed_exception;

import net.evvemex.ima.util.Inex_assign_exception;
import net.evvemex.ima.util.Inex_assign_helper;

public class Assign_inex_mail_attachments_to_customer_action extends Swing_action_base {

    /**
     * Parameters are merged into this map on each execution instead of replacing it.
     */
    private final Map<Object, Object> action_params = new HashMap<>();

    public Assign_inex_mail_attachments_to_customer_action() {
        setActionCommand("cmd_assign_inex_mail_attachments_to_customer");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        action_params.putAll(getParameters());

        final String mail_id = action_params.get("mail_id").toString();
        final Inex_mail_incoming mail;

        try {
            mail = (Inex_mail_incoming) Managed_document.load(mail_id);
            // A null load result and a Managed_exception are reported with the same message, and
            // false is returned before any dialog opens.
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
                    final String customer = Strings.nullToEmpty(mail.xpath_text("/Mail/Temp/selected_customer"));
                    // A selection containing multiple means no single customer was picked. The
                    // exception leads to the catch path, so the mail is reverted instead of
                    // assigned.
                    if (customer.contains("multiple")) {
                        throw new Inex_assign_exception("Kundenauswahl fehlgeschlagen.");
                    }
                    Inex_assign_helper.assign_mail_to_customer(mail, customer, messageSourceHelper());
                } catch (Managed_exception | Inex_assign_exception e) {
                    Error_support.report(e);
                    mail.revert(messageSourceHelper());
                } finally {
                    // end_progress and clear_temp run whether the assignment succeeded or failed.
                    end_progress();
                    mail.clear_temp();
                }
            }
        };

        // The window comes from the __window_source__ parameter, and its active view is closed
        // before the progress dialog appears.
        IApplicationWindow appWindow = Application.getWindowManager().getAppWindow((Component) getParameter("__window_source__"));
        IView activeView = appWindow.getPage().getActiveView();
        appWindow.getPage().close(activeView);
        new Progress_dialog(task).show();

        return true;
    }
}
