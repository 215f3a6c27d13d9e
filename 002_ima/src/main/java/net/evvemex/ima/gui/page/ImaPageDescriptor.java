package net.evvemex.ima.gui.page;

import fad.app.IApplicationPage;
import fad.app.IViewDescriptor;
import fad.app.page.SingleViewPageDescriptor;

import ima.app.PageAndViewConfigurer.MnViewDescriptor;

import managed_data.Managed_document_id;

import net.evvemex.ima.IMA_card_page;

/**
 * Describes a page of IMA; its pages are IMA_card_pages. Its view is the dialog (by default
 * "dialog") of a managed document: the document of the model id where one is set, else a new
 * document of the configuration. Without either the page is empty. A page with a new-action
 * command offers to create a document of its configuration under that command.
 */
public class ImaPageDescriptor extends SingleViewPageDescriptor {

    private String name;
    private String config;
    private Managed_document_id model_id;
    private String dialog_name = "dialog";
    private String new_action_command;
    private boolean filtering_enabled;

    @Override
    public Class<? extends IApplicationPage> page_class() {
        return IMA_card_page.class;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }

    public void model_id(Managed_document_id id) {
        this.model_id = id;
    }

    public void setDialogName(String dialog_name) {
        this.dialog_name = dialog_name;
    }

    public String getNewActionCommand() {
        return new_action_command;
    }

    public void setNewActionCommand(String command) {
        this.new_action_command = command;
    }

    public void setFilteringEnabled(boolean enabled) {
        this.filtering_enabled = enabled;
    }

    @Override
    public IViewDescriptor getViewDescriptor() {
        if (super.getViewDescriptor() != null || (config == null && model_id == null))
            return super.getViewDescriptor();
        MnViewDescriptor view = new MnViewDescriptor().name(name);
        view.setConfig(config);
        view.model_id(model_id);
        view.setDialogName(dialog_name);
        view.legacy_page_id(getId());
        return view;
    }
}
