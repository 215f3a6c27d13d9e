package net.evvemex.ima;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_advisor;
import fad.messaging.IMA_msg_handler;

import net.evvemex.ima.gui.page.ImaPageDescriptor;
import net.evvemex.update.BackgroundDownloadUpdateItem;

/**
 * The advisor of the IMA desktop program.
 */
public class IMA_app_advisor extends Application_advisor {

    private String vendor_caption;
    private BackgroundDownloadUpdateItem update_downloader;
    private IMA_msg_handler message_handler;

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
     * Registers the starting page. Its views and the other pages come with the markup and pages
     * work (PageAndViewConfigurer); until then the starting page is empty.
     */
    @Override
    public void initialize() {
        ImaPageDescriptor starting_page = new ImaPageDescriptor();
        starting_page.setId(getStartingPageId());
        Application.getInstance().registerBean(starting_page.getId(), starting_page);
    }

    /**
     * Handles the custom URLs the program was started with and starts the background update download.
     */
    @Override
    public void started(IApplicationWindow main_window) {
        IMA_Custom_URL_Handler.handle_pending_urls();
        update_downloader.start();
    }
}
