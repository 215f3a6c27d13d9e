package inex.messaging.transfer;

import fad.app.error.Error_support;
import fad.swingXt.task.Task_base;

import ima.controller.Inex_mail_incoming;

import java.util.Optional;

import javax.swing.SwingUtilities;

import managed_data.Abstract_document;
import managed_data.Managed_exception;

import net.evvemex.ida.gui.action.Managed_abstract_action;

/**
 * Fetches the shipments waiting at the INEX service (or the one of the parameter "deal_id") in the
 * background; they become incoming mails, and the ui document that ran the command (the inbox page)
 * is rendered again, so that it lists them. A failure, such as a status NOK or a refused token, is
 * reported through Error_support, which shows its view.
 */
public class Get_inex_mails_action extends Managed_abstract_action {

    public static final String ID = "inex_get_all";

    public Get_inex_mails_action() {
        super("cmd_inex_get_all");
    }

    @Override
    protected boolean doExecute() {
        Object deal_id = getParameter("deal_id");
        Optional<Abstract_document> page = parent_ui_document();
        new Task_base(ID) {
            @Override
            protected void asyncExecution() {
                try {
                    setText("INEX-Nachrichten abrufen");
                    Inex_mail_incoming.fetch(deal_id == null ? "" : deal_id.toString());
                    if (page.isPresent())
                        SwingUtilities.invokeAndWait(() -> {
                            try {
                                page.get().transform();
                            } catch (Managed_exception e) {
                                Error_support.report(e);
                            }
                        });
                } catch (Throwable throwable) {
                    Error_support.report(throwable);
                }
            }
        }.execute();
        return true;
    }
}
