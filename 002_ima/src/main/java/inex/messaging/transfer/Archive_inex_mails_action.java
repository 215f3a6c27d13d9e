/*
 * Archives imported INEX transfer mails in a background task. It fetches the incoming-mail
 * documents that match three field predicates, sets the archive value "Mail" on each one and
 * reports progress in a progress dialog. An error on one document is reported and the loop moves
 * on, while an error in the fetch itself ends the task; progress is closed in every case.
 */
package inex.messaging.transfer;

import fad.app.error.Error_support;
import fad.app.impl.dialog.Progress_dialog;
import fad.collection.Sets;
import fad.swingXt.binding.data.Predicate;
import fad.swingXt.task.Task;
import fad.swingXt.task.Task_base;

import ima.controller.Inex_mail_incoming;

import java.util.List;

import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_fetch_request;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class Archive_inex_mails_action extends Managed_abstract_action {

    public Archive_inex_mails_action() {
        super("cmd_archive_inex_mails");
    }

    public Archive_inex_mails_action(String name) {
        super(name);
    }

    /**
     * Loaded once when the class initialises; the fetch request below is limited to documents of
     * this configuration.
     */
    public static Managed_configuration MAIL_INCOMING_INEX_CONFIGURATION = Managed_configuration.load("evvemex/ima/mail/incoming/inex/1.1/config.xml");

    @Override
    protected boolean doExecute() throws Throwable {

        Task task = new Task_base() {
            @Override
            protected void asyncExecution() throws Throwable {
                try {
                    setText("Zugeordnete INEX-Nachrichten archivieren");

                    Managed_fetch_request request = new Managed_fetch_request.ManagedDocumentFetchRequest<>(Sets.newHashSet(new Managed_configuration[]{MAIL_INCOMING_INEX_CONFIGURATION}));

                    // FetchRequest specifies what to fetch and the predicates which are relevant
                    Predicate predicate_action = new Predicate("Aktion", "eq", "Transfer");
                    Predicate predicate_status = new Predicate("Status", "eq", "imported");
                    Predicate predicate_archive = new Predicate("Archiv", "eq", "");

                    request.add(predicate_action);
                    request.add(predicate_status);
                    request.add(predicate_archive);

                    // The progress range is the number of fetched documents; with none, the loop
                    // is skipped and progress ends at once.
                    List<Managed_document> datas = request.execute();

                    start_progress(0, datas.size());

                    for (Managed_document managed_abstract_data : datas) {

                        // The cast sits outside the inner try, so a document of another type goes
                        // to the outer handler and ends the whole task.
                        Inex_mail_incoming data = (Inex_mail_incoming) managed_abstract_data;

                        setText("Archiviere " + data.description());

                        try {
                            data.setArchive("Mail");

                            // Progress advances only after a successful setArchive, so a failed
                            // item leaves the bar short of its maximum.
                            increment_progress();

                        } catch (Throwable throwable) {
                            Error_support.report(throwable);
                        }
                    }
                } catch (Throwable throwable) {

                    Error_support.report(throwable);
                } finally {

                    end_progress();
                }
            }
        };

        Progress_dialog progressDialog = new Progress_dialog(parent_app_window(), false, false, new Task[]{task});
        progressDialog.show();

        return true;
    }
}
