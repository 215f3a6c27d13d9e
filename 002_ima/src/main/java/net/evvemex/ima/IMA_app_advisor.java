package net.evvemex.ima;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;
import fad.app.impl.Application_advisor;
import fad.markup.Processor;
import fad.messaging.IMA_msg_handler;
import fad.swingXt.action.GlobalCommandIds;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.task.Task;
import fad.timemachine.INTimeMachine;
import fad.xml.db.IDADatabase;

import ima.app.PageAndViewConfigurer;
import ima.license.IMA_license_action;
import ima.license.IMA_license_task;
import ima.rss.IMARSSAction;
import ima.ui.IMA_markup_grammer;
import ima.ui.ProductEditorAddAssetParameterToProductAction;
import ima.ui.ProductEditorAddCompletionToProductAction;
import ima.ui.ProductEditorAddPackageToProductAction;
import ima.ui.ProductEditorAddQuestionToPackageAction;
import ima.ui.ProductEditorAddReferenceToProductAction;
import ima.ui.ProductEditorExportAction;
import ima.ui.ProductEditorGetAction;
import ima.ui.ProductEditorRemoveAssetParameterFromProductAction;
import ima.ui.ProductEditorRemoveCompletionFromProductAction;
import ima.ui.ProductEditorRemovePackageFromProductAction;
import ima.ui.ProductEditorRemoveQuestionFromPackageAction;
import ima.ui.ProductEditorRemoveReferenceFromProductAction;
import ima.ui.ProductEditorSendAction;
import ima.ui.ProductEditorStoreAction;
import ima.ui.ProductEditorSubmitChangesOnProduct;
import ima.ui.ShowValuationAsOverlayAction;
import ima.ui.action.Database_repair_action;
import ima.ui.action.Show_insurance_benefits_overlay;
import ima.ui.action.Show_more_info_overlay;
import ima.upgrade.IMA_Upgrade;
import ima.upgrade.IMA_Upgrade_51x_to_52;
import ima.upgrade.IMA_Upgrade_db20_to_db21;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.ExecutorService;

import jcorekit.io.Physical_file;
import jcorekit.io.Physical_file_system;
import jcorekit.io.Virtual_file;

import managed_data.Managed_context;
import managed_data.Managed_exception;
import managed_data.XMLDB_persistent_store;

import net.evvemex.ida.gui.action.Show_as_dialog_action;
import net.evvemex.ima.gui.action.Apply_template_to_bulk_mail_action;
import net.evvemex.ima.gui.action.BackupTimemachine;
import net.evvemex.ima.gui.action.Check_CustomURL_action;
import net.evvemex.ima.gui.action.Choose_broker_as_overlay_action;
import net.evvemex.ima.gui.action.Clear_fonds_redeploy_action;
import net.evvemex.ima.gui.action.Clipboard_action;
import net.evvemex.ima.gui.action.CopyAction;
import net.evvemex.ima.gui.page.ImaPageDescriptor;
import net.evvemex.update.BackgroundDownloadUpdateItem;
import net.evvemex.xml.om.types.ImaConfig;

/**
 * The advisor of the IMA desktop program. It keeps the program's XML database, in the user data
 * folder, open while the main window is.
 */
public class IMA_app_advisor extends Application_advisor {

    private String vendor_caption;
    private BackgroundDownloadUpdateItem update_downloader;
    private IMA_msg_handler message_handler;
    private XMLDB_persistent_store xml_database;
    private INTimeMachine timemachine;
    private final IMA_sync ima_sync = new IMA_sync();

    public void setVendorCaption(String vendor_caption) {
        this.vendor_caption = vendor_caption;
    }

    public void setUpdateDownloader(BackgroundDownloadUpdateItem update_downloader) {
        this.update_downloader = update_downloader;
    }

    public IMA_msg_handler getMessageHandler() {
        return message_handler;
    }

    public void setMessageHandler(IMA_msg_handler message_handler) {
        this.message_handler = message_handler;
    }

    /**
     * The program's XML database, open from the start until the main window closes.
     */
    public XMLDB_persistent_store xml_database() {
        return xml_database;
    }

    /**
     * The time machine of the documents' earlier revisions, /user_data/db/timemachine.
     */
    public INTimeMachine timemachine() {
        return timemachine;
    }

    /**
     * Mounts the user data folder as /user_data and opens the time machine beside the program's
     * XML database.
     */
    protected void open_user_data() {
        Virtual_file.mount(new Physical_file_system(new Physical_file(getUserData().getLocalAppData())),
                new Virtual_file("/user_data"));
        timemachine = new INTimeMachine(new Virtual_file("/user_data/db").to_physical_file().to_file().getPath(),
                "timemachine");
        Managed_context.getDefaultContext().setTimemachine(timemachine);
    }

    /**
     * Opens the program's XML database in /user_data/db/2.2 as the default store of managed
     * documents.
     */
    protected void open_xml_database() throws Managed_exception {
        File folder = new Virtual_file("/user_data/db/2.2").to_physical_file().to_file();
        xml_database = new XMLDB_persistent_store(new IDADatabase(folder), Managed_context.getDefaultContext()
                .getGlobalCacheCoordinator(), Application.global_execution_service());
        Managed_context.getDefaultContext().setDefaultPersistentStore(xml_database);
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
     * Runs the upgrades of the user data, opens the XML database, runs the upgrades of the
     * database, and registers the pages and the actions of the program's commands (the licence,
     * the data repair, the time machine backup, the bulk mail, the custom URL check, the broker
     * choice, the fund redeployment, the clipboard, copy, the overlays, a document's dialog and the product editor):
     * the pages of PageAndViewConfigurer where the bean usePageAndViewConfigurer is true, else an
     * empty starting page.
     */
    @Override
    public void initialize() {
        Processor.register_grammar(IMA_markup_grammer.class);
        new IMA_Upgrade_51x_to_52();
        new IMA_Upgrade_db20_to_db21(this);
        try {
            open_user_data();
            IMA_Upgrade.upgrade(this, false);
            open_xml_database();
            IMA_Upgrade.upgrade(this, true);
        } catch (Managed_exception | IMA_Upgrade.IMA_upgrade_error e) {
            throw new IllegalStateException("could not upgrade or open the database", e);
        }
        if (Boolean.TRUE.equals(Application.getInstance().getBean("usePageAndViewConfigurer"))) {
            PageAndViewConfigurer.createPageAndViewDescriptors(new ImaConfig());
        } else {
            ImaPageDescriptor starting_page = new ImaPageDescriptor();
            starting_page.setId(getStartingPageId());
            Application.getInstance().registerBean(starting_page.getId(), starting_page);
        }
        Application.getInstance().registerBean(IMA_license_action.COMMAND, new IMA_license_action());
        CopyAction copy = new CopyAction();
        copy.setActionCommand(GlobalCommandIds.ACTION_COPY);
        register_actions(new Database_repair_action(), new BackupTimemachine(), new IMARSSAction(),
                new Apply_template_to_bulk_mail_action(), new Check_CustomURL_action(),
                new Choose_broker_as_overlay_action(), new Clear_fonds_redeploy_action(), new Clipboard_action(), copy,
                new Show_insurance_benefits_overlay(), new Show_more_info_overlay(), new ShowValuationAsOverlayAction(),
                new Show_as_dialog_action());
        register_actions(new ProductEditorAddAssetParameterToProductAction(), new ProductEditorRemoveAssetParameterFromProductAction(),
                new ProductEditorAddCompletionToProductAction(), new ProductEditorRemoveCompletionFromProductAction(),
                new ProductEditorAddPackageToProductAction(), new ProductEditorRemovePackageFromProductAction(),
                new ProductEditorAddQuestionToPackageAction(), new ProductEditorRemoveQuestionFromPackageAction(),
                new ProductEditorAddReferenceToProductAction(), new ProductEditorRemoveReferenceFromProductAction(),
                new ProductEditorSubmitChangesOnProduct(), new ProductEditorExportAction(), new ProductEditorStoreAction(),
                new ProductEditorGetAction(), new ProductEditorSendAction());
        InexMessageHandlers.register();
    }

    /**
     * Registers each action as bean under its command, so that the windows run it.
     */
    static void register_actions(Swing_action_base... actions) {
        for (Swing_action_base action : actions)
            Application.getInstance().registerBean(action.getActionCommand(), action);
    }

    /**
     * Handles the custom URLs the program was started with, starts the background update download,
     * and refreshes the licence in the background when the licence task's period has passed.
     */
    @Override
    public void started(IApplicationWindow main_window) {
        ((Window) main_window.getComponent()).addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                xml_database.database().shutdown();
            }
        });
        IMA_Custom_URL_Handler.handle_pending_urls();
        update_downloader.start();
        IMA_license_task license_task = new IMA_license_task(false);
        if (System.currentTimeMillis() >= license_task.getNextSync()) {
            license_task.execute();
        }
    }
}
