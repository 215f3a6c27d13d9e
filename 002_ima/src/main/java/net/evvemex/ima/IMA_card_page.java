package net.evvemex.ima;

import fad.app.page.Application_page;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.action.AbstractActionController;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.ActionFaceManager;
import fad.swingXt.action.Action_dispatcher;
import fad.swingXt.action.Swing_action;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JToolBar;

import managed_data.File_line;
import managed_data.Managed_document;

import net.evvemex.ima.gui.page.ImaPageDescriptor;

/**
 * A page of IMA, as an ImaPageDescriptor builds it. Where the descriptor names a new-action
 * command, the page shows the button "Neu" above its view: under that command it creates a
 * document of its configuration, stores it and shows the page again, so that its list holds the
 * new document.
 */
public class IMA_card_page extends Application_page {

    public IMA_card_page(SingleViewPageDescriptor descriptor) {
        super(descriptor);
        String command = descriptor instanceof ImaPageDescriptor ? ((ImaPageDescriptor) descriptor).getNewActionCommand() : null;
        if (command != null) {
            Swing_action new_action = new Swing_action();
            new_action.setActionCommand(command);
            new_action.setName("Neu");
            new_action.setController(new New_document_controller((ImaPageDescriptor) descriptor));
            JToolBar tools = new JToolBar();
            tools.setFloatable(false);
            tools.add(new_action);
            getComponent().add(tools, BorderLayout.NORTH);
        }
    }

    private class New_document_controller extends AbstractActionController {
        private final ImaPageDescriptor descriptor;

        New_document_controller(ImaPageDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public boolean execute(String command, Map<Object, Object> parameters) throws Throwable {
            Managed_document document = Managed_document.create(descriptor.getConfig());
            document.store(File_line.file_line(command));
            Map<Object, Object> page = new HashMap<>();
            page.put("id", getId());
            return Action_dispatcher.getInstance().execute("cmd_show_page", page, getComponent());
        }

        @Override
        public boolean hasAction(String command) {
            return command.equals(descriptor.getNewActionCommand());
        }

        @Override
        public boolean isEnabled(String command) {
            return hasAction(command);
        }

        @Override
        public ActionFace getFace(String command) {
            return ActionFaceManager.instance().getFace(command);
        }
    }
}
