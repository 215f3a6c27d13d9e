/*
 * Assigns an incoming Inex mail to a customer, contract and damage case. Each of these may instead
 * be flagged for creation. doExecute loads the mail by mail_id, closes the active view of the
 * source window and runs a Task_base in a Progress_dialog. The task's assign method resolves the
 * flags and selections, then calls Inex_assign_helper.assign_mail_to_damage. A failure is reported
 * and the mail reverted, and the temporary data is cleared afterwards in every case.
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

public class Assign_inex_mail_attachments_to_damage_action extends Swing_action_base {

    private final Map<Object, Object> action_params = new HashMap<>();

    public Assign_inex_mail_attachments_to_damage_action() {
        setActionCommand("cmd_assign_inex_mail_attachments_to_damage");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        action_params.putAll(getParameters());
        // Failures while loading are not caught here; they leave doExecute through its throws
        // clause.
        final Inex_mail_incoming mail = (Inex_mail_incoming) Managed_document.load(action_params.get("mail_id").toString());

        Task_base task = new Task_base() {
            @Override
            protected void asyncExecution() {
                try {
                    start_progress();
                    setText("Import wird vorbereitet");
                    // Any Managed_exception or Inex_assign_exception from assign is reported, and
                    // the mail is then reverted.
                    assign(mail);
                } catch (Managed_exception | Inex_assign_exception e) {
                    Error_support.report(e);
                    mail.revert(messageSourceHelper());
                } finally {
                    end_progress();
                    mail.clear_temp();
                }
            }

            private void assign(Inex_mail_incoming inex_mail_incoming) throws Managed_exception, Inex_assign_exception {
                // Boolean.parseBoolean gives true only for the text true in any letter case, so a
                // missing or other value counts as false.
                boolean create_customer = Boolean.parseBoolean(inex_mail_incoming.xml_root_element().xpath_text("/Mail/Temp/create_customer"));
                boolean create_contract = Boolean.parseBoolean(inex_mail_incoming.xml_root_element().xpath_text("/Mail/Temp/create_contract"));
                boolean create_damage = Boolean.parseBoolean(inex_mail_incoming.xml_root_element().xpath_text("/Mail/Temp/create_damage"));

                // A set create flag replaces the matching selection with the empty string. For
                // example, with create_contract true and a selected_contract of multiple, contract
                // becomes "" and raises no contract error.
                final String customer = !create_customer ? Strings.nullToEmpty(inex_mail_incoming.xpath_text("/Mail/Temp/selected_customer")) : "";
                final String contract = !create_contract ? Strings.nullToEmpty(inex_mail_incoming.xpath_text("/Mail/Temp/selected_contract")) : "";
                final String damage = !create_damage ? Strings.nullToEmpty(inex_mail_incoming.xpath_text("/Mail/Temp/selected_damage")) : "";

                // Each ambiguous selection adds its own message. Customer and damage both multiple
                // give two messages in one exception.
                if (customer.contains("multiple") || contract.contains("multiple") || damage.contains("multiple")) {
                    List list = new ArrayList();
                    if (customer.contains("multiple"))
                        list.add("Kundenauswahl fehlgeschlagen.");
                    if (contract.contains("multiple"))
                        list.add("Vertragsauswahl fehlgeschlagen.");
                    if (damage.contains("multiple"))
                        list.add("Schadensauswahl fehlgeschlagen.");
                    throw new Inex_assign_exception(list);

                } else {
                    Inex_assign_helper.assign_mail_to_damage(inex_mail_incoming, customer, contract, damage, progress_source_helper(), messageSourceHelper());
                }
            }
        };

        // The window named by __window_source__ loses its active view before the progress dialog
        // opens.
        IApplicationWindow appWindow = Application.getWindowManager().getAppWindow((Component) getParameter("__window_source__"));
        IView activeView = appWindow.getPage().getActiveView();
        appWindow.getPage().close(activeView);
        new Progress_dialog(task).show();

        return true;
    }
}
