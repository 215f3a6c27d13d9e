/*
 * Runs a bulk mail step in the background. doExecute reads the bulk and template ids from the
 * action parameters, and get_selected_mails fetches the matching transient Mail documents sorted
 * by receiver. A Task_base shown in a Progress_dialog then walks that list. For each mail it sets
 * and applies the template when one is given, then calls transform, advancing the progress one
 * step per mail. The fetch runs before the task is built, so the task works only on the list
 * captured at that moment.
 */
package net.evvemex.ima.gui.action;

import fad.app.error.Error_support;
import fad.app.impl.dialog.Progress_dialog;
import fad.swingXt.binding.data.CompoundPredicate;
import fad.swingXt.binding.data.Predicate;
import fad.swingXt.binding.data.SortDescriptor;
import fad.swingXt.event.Swing_progress_event_listener;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;

import ima.controller.Mail_outgoing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import managed_data.Managed_document;
import managed_data.Managed_exception;
import managed_data.Managed_fetch_request;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class Apply_template_to_bulk_mail_action extends Managed_abstract_action implements Swing_progress_event_listener {

    public Apply_template_to_bulk_mail_action() {
        super("cmd_apply_template_to_bulk_mail");
        setName("Serienmail versenden");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        // Missing parameters default to the empty string. An empty template id later means the
        // mails are transformed without setting a template.
        final String bulk_id = getParameter("bulk_id", "").toString();
        final String bulk_template_id = getParameter("template_id", "").toString();
        final List mails = get_selected_mails(bulk_id);
        try {
            Task_base task = new Task_base() {
                @Override
                protected void asyncExecution() {
                    String description = bulk_template_id.isEmpty() ? "E-Mails werden vorbereitet" : "Vorlage wird auf E-Mails angewendet";
                    messageSourceHelper().description(description);

                    // The progress range runs from 0 to the mail count, so with 3 mails
                    // increment_progress runs three times and reaches 3. With no mails the loop is
                    // skipped and end_progress follows at once.
                    start_progress(0, mails.size());
                    for (Iterator it = mails.iterator(); it.hasNext(); ) {
                        Mail_outgoing mail_outgoing = (Mail_outgoing) it.next();
                        if (!bulk_template_id.isEmpty()) {
                            // The template id is written into /Mail/Template before use_template
                            // is called, so that call works with the new value.
                            mail_outgoing.set_value("/Mail/Template", bulk_template_id);
                            mail_outgoing.use_template();
                        }
                        mail_outgoing.transform();
                        increment_progress();
                    }
                    end_progress();
                }
            };
            new Progress_dialog(parent_app_window(), new Task[]{task}).showPage();

        } catch (Throwable e) {
            Error_support.report(e);
            return false;
        }
        return true;
    }

    /**
     * Combines State eq transient and Bulk eq bulk_id with "and", sorts by Receiver, and casts
     * every fetched document to Mail_outgoing.
     */
    private List<Mail_outgoing> get_selected_mails(String bulk_id) throws Managed_exception {
        Managed_fetch_request managed_fetch_request = new Managed_fetch_request.ManagedDocumentFetchRequest<>("Mail");
        CompoundPredicate predicate = new CompoundPredicate("and");
        final Predicate state_predicate = new Predicate("State", "eq", "transient");
        final Predicate bulk_predicate = new Predicate("Bulk", "eq", bulk_id);
        predicate.add(state_predicate);
        predicate.add(bulk_predicate);
        managed_fetch_request.add(predicate);
        managed_fetch_request.setSortDescriptor(new SortDescriptor(0, new String[] { "Receiver" }));
        final List<Managed_document> documents = managed_fetch_request.execute();
        List<Mail_outgoing> result = new ArrayList<>();
        for (Managed_document managed_document : documents) {
            result.add((Mail_outgoing) managed_document);
        }
        return result;
    }
}
