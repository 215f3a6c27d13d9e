package net.evvemex.ima;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_advisor;
import fad.messaging.IMA_msg_handler;
import fad.swingXt.task.Task;

import ima.license.IMA_license_action;
import ima.license.IMA_license_task;

import java.util.concurrent.ExecutorService;

import net.evvemex.ima.gui.page.ImaPageDescriptor;
import net.evvemex.update.BackgroundDownloadUpdateItem;

/**
 * The advisor of the IMA desktop program.
 */
public class IMA_app_advisor extends Application_advisor {

    private String vendor_caption;
    private BackgroundDownloadUpdateItem update_downloader;
    private IMA_msg_handler message_handler;
    private final IMA_sync ima_sync = new IMA_sync();

    public void setVendorCaption(String vendor_caption) {
        this.vendor_caption = vendor_caption;
    }

    public void setUpdateDownloader(BackgroundDownloadUpdateItem update_downloader) {
        this.update_downloader = update_downloader;
    }

    public void setMessageHandler(IMA_msg_handler message_handler) {
        this.message_handler = message_handler;
    }

    /**
     * @return where the start's background work runs: the application's thread pool
     */
    public ExecutorService initialisation_executor_service() {
        return Application.global_execution_service();
    }

    public IMA_sync ima_sync() {
        return ima_sync;
    }

    /**
     * Starts the tasks that depend on the licence's rights, after the licence task refreshed them.
     * No such task is part of this program yet.
     */
    public void start_permission_dependent_tasks(Task source, boolean start_immediately, boolean source_is_action) {
    }

    /**
     * Registers the starting page. Its views and the other pages come with the markup and pages
     * work (PageAndViewConfigurer); until then the starting page is empty.
     */
    @Override
    public void initialize() {
        ImaPageDescriptor starting_page = new ImaPageDescriptor();
        starting_page.setId(getStartingPageId());
        Application.getInstance().registerBean(starting_page.getId(), starting_page);
        Application.getInstance().registerBean(IMA_license_action.COMMAND, new IMA_license_action());
    }

    /**
     * Handles the custom URLs the program was started with, and refreshes the licence in the
     * background when the licence task's period has passed.
     */
    @Override
    public void started(IApplicationWindow main_window) {
        IMA_Custom_URL_Handler.handle_pending_urls();
        IMA_license_task license_task = new IMA_license_task(false);
        if (System.currentTimeMillis() >= license_task.getNextSync()) {
            license_task.execute();
        }
    }
}
