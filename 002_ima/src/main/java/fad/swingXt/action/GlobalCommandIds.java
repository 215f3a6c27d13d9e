/*
 * Declares named string constants that serve as command identifiers, all carrying the cmd_ prefix,
 * and grouped loosely by the kind of command they name. As interface fields they are implicitly
 * public, static and final, so any class can read them through the interface name or by
 * implementing it. The String-typed ones are compile-time constants that the compiler copies into
 * each class using them, so changing a value needs those classes recompiled. A few fields are
 * typed Object, and a few values are shared by two names; both cases change how comparisons and
 * switch statements behave.
 */
package fad.swingXt.action;

public interface GlobalCommandIds {
	/**
	 * The consulting identifiers share the cmd_new_consulting prefix with ACTION_NEW_CONSULTING
	 * further down. Each value is still a different string, so code comparing for equality tells
	 * them apart, but code that tests the start of a string for cmd_new_consulting would match all
	 * six.
	 */
	public static final String ACTION_NEW_CONSULTING_SCORING = "cmd_new_consulting_scoring";
	public static final String ACTION_NEW_CONSULTING_CATEGORY = "cmd_new_consulting_category";
	public static final String ACTION_NEW_CONSULTING_LIFE = "cmd_new_consulting_life";
	public static final String ACTION_NEW_CONSULTING_INVESTMENT = "cmd_new_consulting_investment";
	public static final String ACTION_NEW_CONSULTING_HEALTH = "cmd_new_consulting_health";

	/**
	 * A standalone creation command, kept apart from the consulting group; its value does not
	 * share their prefix.
	 */
	public static final String ACTION_NEW_RETIREMENT = "cmd_new_retirement";

	/**
	 * Creation commands for the main record kinds follow the cmd_new_ pattern with the rest of the
	 * name in lower case. ACTION_NEW_PERSON, for example, carries cmd_new_person.
	 */
	public static final String ACTION_NEW_PERSON = "cmd_new_person";
	public static final String ACTION_NEW_FIRM = "cmd_new_firm";
	public static final String ACTION_NEW_FOLLOWUP = "cmd_new_followup";
	public static final String ACTION_NEW_ORDER = "cmd_new_order";
	public static final String ACTION_NEW_NOTE = "cmd_new_note";
	public static final String ACTION_NEW_LETTER = "cmd_new_letter";
	public static final String ACTION_NEW_MAIL = "cmd_new_mail";
	public static final String ACTION_NEW_BULK_MAIL = "cmd_new_bulk_mail";
	public static final String ACTION_NEW_CONSULTING = "cmd_new_consulting";

	/**
	 * Its value is the lower-case form of the name after ACTION_, as with most constants here, so
	 * a value can usually be found from its name.
	 */
	public static final String ACTION_APPLY_TEMPLATE_TO_BULK_MAIL = "cmd_apply_template_to_bulk_mail";

	/**
	 * Here the value does not follow from the name: the name says NEW_MAIL while the value reads
	 * cmd_create_email_kima_inex. Code matching on the string must use this constant rather than
	 * build the value from the name.
	 */
	public static final String ACTION_NEW_MAIL_KIMA_INEX = "cmd_create_email_kima_inex";
	public static final String ACTION_SET_TEXT = "cmd_set_text";
	/**
	 * ACTION_CLEAR carries cmd_clear_all, not cmd_clear, so the value is not the lower-cased name.
	 */
	public static final String ACTION_JDBC_SYNC = "cmd_jdbc_sync";
	public static final String ACTION_CLEAR = "cmd_clear_all";
	/**
	 * The flag commands come in opposing pairs, such as unread and read, finished and open,
	 * archive and unarchive. They also include one bulk variant, ACTION_FLAG_ALL_AS_READ. Every
	 * pair uses two distinct strings.
	 */
	public static final String ACTION_FLAG_UNREAD = "cmd_flag_unread";
	public static final String ACTION_FLAG_READ = "cmd_flag_read";
	public static final String ACTION_FLAG_ALL_AS_READ = "cmd_flag_all_as_read";
	public static final String ACTION_FLAG_FINISHED = "cmd_flag_finished";
	public static final String ACTION_FLAG_OPEN = "cmd_flag_open";
	public static final String ACTION_FLAG_ARCHIVE = "cmd_flag_archive";
	public static final String ACTION_FLAG_UNARCHIVE = "cmd_flag_unarchive";

	/**
	 * The reply and forward identifiers with the _from_ima suffix are separate strings from
	 * ACTION_ANSWER_MAIL. Matching one of them never matches the other.
	 */
	public static final String ACTION_ANSWER_MAIL = "cmd_answer_mail";
	public static final String ACTION_ANSWER_MAIL_FROM_IMA = "cmd_answer_mail_from_ima";
	public static final String ACTION_FORWARD_MAIL_FROM_IMA = "cmd_forward_mail_from_ima";

	public static final String ACTION_MEMENTO = "cmd_memento";

	/**
	 * URL and external-call commands; each is a plain distinct string with no shared prefix beyond
	 * cmd_.
	 */
	public static final String ACTION_OPEN_URL = "cmd_open_url";
	public static final String ACTION_CHECK_CUSTOM_URL = "cmd_check_custom_url";
	public static final String ACTION_CALLEXTERNAL = "cmd_call_external";
	public static final String ACTION_CHECK_COMPLETE = "cmd_check_complete";
	public static final String ACTION_CLEAR_SELECTION = "cmd_clear_selection";

	/**
	 * ACTION_CHANGE_OP_MODE carries cmd_change_opmode, without the underscore that its name has
	 * between OP and MODE.
	 */
	public static final String ACTION_IIL = "cmd_iil";
	public static final String ACTION_BACKGROUND_TASK = "cmd_background_task";
	public static final String ACTION_CHANGE_OP_MODE = "cmd_change_opmode";
	public static final String ACTION_CLOSE = "cmd_close";

	public static final String ACTION_TRANSFER_FOCUS = "cmd_transfer_focus";

	public static final String ACTION_SELECT = "cmd_select";

	/**
	 * ACTION_REVISION does not follow the lower-cased-name pattern: its value is
	 * cmd_open_document_revision.
	 */
	public static final String ACTION_PROCESS = "cmd_process";
	public static final String ACTION_FILE = "cmd_file";
	public static final String ACTION_EDIT = "cmd_edit";
	public static final String ACTION_MESSAGE = "cmd_message";
	public static final String ACTION_REVISION = "cmd_open_document_revision";
	public static final String ACTION_VIEW_TO_PDF = "cmd_view_to_pdf";

	public static final String ACTION_BACKGROUND = "cmd_background";
	public static final String ACTION_COPY = "cmd_copy";

	public static final String ACTION_COPY_DOCUMENT = "cmd_copy_document";

	/**
	 * Test-case commands, one export and four run variants (single, all, failed, cancelled), each
	 * a separate string.
	 */
	public static final String ACTION_EXPORT_TESTCASE = "cmd_export_testcase";
	public static final String ACTION_RUN_TESTCASE = "cmd_run_testcase";
	public static final String ACTION_RUN_ALL_TESTCASES = "cmd_run_all_testcases";
	public static final String ACTION_RUN_FAILED_TESTCASES = "cmd_run_failed_testcases";
	public static final String ACTION_RUN_CANCELLED_TESTCASES = "cmd_run_cancelled_testcases";

	public static final String ACTION_OPEN_IN_WEB = "cmd_open_in_web";
	public static final String ACTION_CREATE_TESTCASE_ASSETS = "cmd_create_testcase_assets";

	/**
	 * File and folder deletion use separate values from the general ACTION_DELETE further down.
	 */
	public static final String ACTION_FILE_DELETE = "cmd_file_delete";
	public static final String ACTION_FOLDER_DELETE = "cmd_folder_delete";
	
	/** @deprecated Schnittstelle soll abgängig werden.  */
	@Deprecated
	public static final String ACTION_SYNC = "cmd_sync";
	/**
	 * ACTION_SYNC_ARCHIVE is a different string from the deprecated cmd_sync above it, so it is
	 * not affected by that deprecation.
	 */
	public static final String ACTION_SYNC_ARCHIVE = "cmd_sync_archive";
	public static final String ACTION_FONDSNET_OPEN = "cmd_fondsnet_open";
	public static final String ACTION_MSC_OPEN = "cmd_msc_open";

	/**
	 * Clipboard-style commands here and ACTION_PASTE below are separate strings, unlike
	 * ACTION_COPY_DOCUMENT, which carries its own longer value.
	 */
	public static final String ACTION_CUT = "cmd_cut";
	public static final String ACTION_DISCARD = "cmd_discard";
	public static final String ACTION_EVB_GET = "cmd_evb_get";
	public static final String ACTION_DB_REPAIR = "cmd_db_repair";
	/**
	 * ACTION_NEW_TRANSFER and ACTION_NEW_TRANSFER_BUENDEL are typed Object, not String, so they
	 * are not constant variables. They cannot be case labels in a switch on a String, and
	 * assigning them to a String needs a cast. Calling equals with a String argument still returns
	 * true for the same text, because the object held is a String.
	 */
	public static final Object ACTION_NEW_TRANSFER = "cmd_new_transfer";
	public static final Object ACTION_NEW_TRANSFER_BUENDEL = "cmd_new_transfer_buendel";
	public static final String ACTION_PASTE = "cmd_paste";

	/**
	 * Application-level commands. Each value is the lower-cased name after ACTION_, for example
	 * cmd_update_dialog for ACTION_UPDATE_DIALOG.
	 */
	public static final String ACTION_EXIT = "cmd_exit";
	public static final String ACTION_PREFERENCES = "cmd_preferences";
	public static final String ACTION_UPDATER = "cmd_updater";
	public static final String ACTION_UPDATE_DIALOG = "cmd_update_dialog";

	public static final String ACTION_FINISH = "cmd_finish";
	public static final String ACTION_TOGGLE = "cmd_toggle";
	public static final String ACTION_HELP = "cmd_help";

	public static final String ACTION_EXECUTE_TASK = "cmd_execute_task";

	public static final String ACTION_CANCEL = "cmd_cancel";

	/**
	 * The show variants differ only in suffix, such as _as_overlay and _as_window. Each variant is
	 * its own string, so a handler for cmd_show does not see them through an equality check.
	 */
	public static final String ACTION_SHOW = "cmd_show";
	public static final String ACTION_SHOW_AS_OVERLAY = "cmd_show_as_overlay";
	public static final String ACTION_SHOW_AS_WINDOW = "cmd_show_as_window";
	public static final String ACTION_SHOW_VALUATION_AS_OVERLAY = "cmd_show_valuation_as_overlay";

	public static final String ACTION_OK = "cmd_ok";

	/**
	 * ACTION_GC and ACTION_DELETE are plain identifiers; ACTION_DELETE is distinct from the file
	 * and folder delete values above.
	 */
	public static final String ACTION_GC = "cmd_gc";
	public static final String ACTION_DELETE = "cmd_delete";
	/** @deprecated Marked for deletion. */
	@Deprecated
	public static final String ACTION_SAVE = "cmd_save";
	public static final String ACTION_SAVE_DOCS = "cmd_save_docs";
	/** @deprecated Marked for deletion. */
	@Deprecated
	public static final String ACTION_SAVE_ID = "cmd_save_id";
	/**
	 * ACTION_SAVE_NOT, like ACTION_SAVE_DOCS, is not deprecated and has a value separate from both
	 * deprecated save identifiers.
	 */
	public static final String ACTION_SAVE_NOT = "cmd_save_not";

	public static final String ACTION_NEXT = "cmd_next";
	public static final String ACTION_LEVEL_COMMAND = "cmd_level";
	
	/**
	 * ACTION_WRITE_ARCHIVE_DOCS_SIZE and ACTION_HEAP are typed Object as well. Using them where a
	 * String is required needs a cast, and they cannot appear as switch case labels.
	 */
	public static final Object ACTION_WRITE_ARCHIVE_DOCS_SIZE = "cmd_write_archive_docs_size";
	public static final Object ACTION_HEAP = "cmd_heap";
	public static final String ACTION_PREVIOUS = "cmd_previous";
	public static final String ACTION_BACK = "cmd_back";
	public static final String ACTION_OPEN = "cmd_open";
	public static final String ACTION_ONLINE_CALCULATION = "cmd_online_calculation";
	public static final String ACTION_KIMA_NEW = "cmd_kima_new";
	public static final String ACTION_SHOW_MORE_INFO_OVERLAY = "cmd_show_more_info_overlay";
	public static final String ACTION_SHOW_INSURANCE_BENEFITS_OVERLAY = "cmd_show_insurance_benefits_overlay";
	public static final String ACTION_KIMA_SEND = "cmd_kima_send";
	public static final String ACTION_OPEN_AS_PDF = "cmd_open_as_pdf";
	public static final String ACTION_OPEN_CONTRACT = "cmd_open_contract";
	/**
	 * ACTION_REFRESH and ACTION_RESET hold the same value, cmd_refresh, so a check against either
	 * one accepts a command sent under the other. Putting both as case labels in one String switch
	 * is a compile error for a duplicate label.
	 */
	public static final String ACTION_REFRESH = "cmd_refresh";
	public static final String ACTION_RESET = "cmd_refresh";
	public static final String ACTION_ASSIGN = "cmd_assign";
	/**
	 * ACTION_SYNCHRONIZE holds cmd_sync, the same value as the deprecated ACTION_SYNC. Comparisons
	 * cannot tell the two apart, and moving from one name to the other keeps the string that is
	 * sent.
	 */
	public static final String ACTION_SYNCHRONIZE = "cmd_sync";
	/**
	 * Text-formatting commands for bold, italic, underline and four alignments, each a distinct
	 * string.
	 */
	public static final String ACTION_FONT_BOLD = "cmd_font_bold";
	public static final String ACTION_FONT_ITALIC = "cmd_font_italic";
	public static final String ACTION_ALIGN_LEFT = "cmd_align_left";
	public static final String ACTION_ALIGN_RIGHT = "cmd_align_right";
	public static final String ACTION_ALIGN_CENTER = "cmd_align_center";
	public static final String ACTION_ALIGN_JUSTIFIED = "cmd_align_justified";
	public static final String ACTION_FONT_UNDERLINE = "cmd_font_underline";
	public static final String ACTION_URI = "cmd_uri";
	/**
	 * The mail commands ACTION_SEND, ACTION_SEND_EMAIL, ACTION_CREATE_EMAIL and
	 * ACTION_SAVE_EMAIL_DATA are all separate strings. The same holds for ACTION_CREATE_EMAIL and
	 * cmd_create_email_kima_inex further up.
	 */
	public static final String ACTION_SEND = "cmd_send";
	public static final String ACTION_SEND_EMAIL = "cmd_send_email";
	public static final String ACTION_CREATE_EMAIL = "cmd_create_email";
	public static final String ACTION_SAVE_EMAIL_DATA = "cmd_save_email_data";
	public static final String ACTION_VALIDATE = "cmd_validate";
	
	
	public static final String ACTION_TOOGLE_DEBUG_DRAWER = "cmd_toogle_debug_drawer";
	/**
	 * ACTION_CREATE and ACTION_NEW carry the different strings cmd_create and cmd_new, so they are
	 * not interchangeable in a comparison.
	 */
	public static final String ACTION_CREATE = "cmd_create";
	public static final String ACTION_NEW = "cmd_new";
	public static final String ACTION_CHOOSE = "cmd_choose";
	public static final String ACTION_REMOVE = "cmd_remove";
	public static final String ACTION_EXPORT = "cmd_export";
	/**
	 * Its value uses a hyphen, cmd_export-vcard, where the other constants use underscores.
	 * Matching code has to use this constant rather than rebuild the string.
	 */
	public static final String ACTION_EXPORT_VCARD = "cmd_export-vcard";
	public static final String ACTION_EXPORT_MAIL_TEMPLATE = "cmd_export_mail_template";
	public static final String ACTION_PRINT = "cmd_print";
	public static final String ACTION_PRINT_MULTIPLE_MV = "cmd_print_multiple_mv";
	public static final String ACTION_ARCHIVE = "cmd_archive";
	public static final String ACTION_RELEASE = "cmd_release";
	public static final String ACTION_ADD_REFERENCE = "cmd_add_reference";
	public static final String ACTION_CONTRACT_STATUS = "cmd_contract_status";
	public static final String ACTION_ISSUE_CONTRACTS = "cmd_issue_contracts";

	/**
	 * Retrieval commands in singular and plural pairs, such as cmd_get_depot and cmd_get_depots.
	 * An equality check on one never matches the other.
	 */
	public static final String ACTION_GET_DEPOT = "cmd_get_depot";
	public static final String ACTION_GET_DEPOTS = "cmd_get_depots";
	public static final String ACTION_GET_FUND_RATES = "cmd_get_fund_rates";
	public static final String ACTION_GET_PARTNER = "cmd_get_partner";
	public static final String ACTION_GET_PARTNERS = "cmd_get_partners";
	public static final String ACTION_INEX_GET_ALL = "cmd_inex_get_all";
	public static final String ACTION_ASSIGN_INEX_MAILS = "cmd_assign_inex_mails";
	public static final String ACTION_ARCHIVE_INEX_MAILS = "cmd_archive_inex_mails";
	public static final String ACTION_SIGN_DIGITAL = "cmd_sign_digital";
	
	/**
	 * Deeplink retrieval and deeplink token commands, each a separate identifier.
	 */
	public static final String ACTION_GET_DEEPLINKS = "cmd_get_deeplinks";
	public static final String ACTION_GET_DEEPLINK_TOKEN_ACTION = "cmd_get_deeplink_token_action";
	
	public static final String ACTION_SEND_TRANSFER_MAIL = "cmd_send_transfer_mail";

	public static final String ACTION_ABOUT = "cmd_about";

	/**
	 * ACTION_SHOWPAGE carries cmd_show_page, with an underscore its name lacks.
	 * ACTION_SHOW_PAGE_RECORD further down uses cmd_show_page_record.
	 */
	public static final String ACTION_SHOWPAGE = "cmd_show_page";
	public static final String ACTION_CLOSE_VIEW = "cmd_close_view";
	public static final String ACTION_SHOW_VIEW = "cmd_show_view";

	/**
	 * The two test-case values differ in form: the store value uses test_case while the open value
	 * uses testcase.
	 */
	public static final String ACTION_STORE_TEST_CASE = "cmd_store_test_case";
	public static final String ACTION_OPEN_TEST_CASE = "cmd_open_testcase";

	public static final String ACTION_CHOOSE_DEFAULT = "cmd_choose_default";

	/**
	 * Time-machine commands for check, create and restore, each a separate string.
	 */
	public static final String ACTION_CHECK_TIMEMACHINE = "cmd_check_timemachine";
	public static final String ACTION_CREATE_TIMEMACHINE = "cmd_create_timemachine";
	public static final String ACTION_RESTORE_TIMEMACHINE = "cmd_restore_timemachine";
	public static final String ACTION_IMPORT_DATA = "cmd_import_data";
	public static final String ACTION_IMPORT = "cmd_import";
	public static final String ACTION_TRANSFORM = "cmd_transform";

	/**
	 * Tree-node and value-change commands, followed by the conflict-handling identifiers, which
	 * all contain _conflict in their value.
	 */
	public static final String ACTION_REMOVE_NODE = "cmd_remove_node";
	public static final String ACTION_INSERT_NODE = "cmd_insert_node";
	public static final String ACTION_SET_VALUE = "cmd_set_value";
	public static final String ACTION_MODEL_SET_VALUE = "cmd_model_set_value";
	public static final String ACTION_CHANGED = "cmd_changed";
	public static final String ACTION_CONFIRM = "cmd_confirm";
	public static final String ACTION_HANDLE_CONFLICT = "cmd_handle_conflict";
	public static final String ACTION_NEXT_CONFLICT = "cmd_next_conflict";
	public static final String ACTION_ALTER_CONFLICT = "cmd_alter_conflict";
	public static final String ACTION_SAVE_CONFLICT = "cmd_save_conflict";
	public static final String ACTION_LOCAL_DOCUMENT = "cmd_local_document";
	public static final String ACTION_REMOTE_DOCUMENT = "cmd_remote_document";
	
	public static final String ACTION_RUN = "cmd_run";
	
	/**
	 * ACTION_TARIFF and ACTION_PDF carry cmd_get_tariffs and cmd_get_pdfs, which do not follow
	 * from their short names.
	 */
	public static final String ACTION_SYNC_LICENSE = "cmd_sync_license";
	public static final String ACTION_TARIFF = "cmd_get_tariffs";
	public static final String ACTION_PDF = "cmd_get_pdfs";
	public static final String ACTION_GEOSCORING = "cmd_geoscoring";
	
	public static final String ACTION_SYNC_JOBS = "cmd_sync_jobs";
	public static final String ACTION_SYNC_LEXIKON = "cmd_sync_lexikon";

	public static final String ACTION_RSS = "cmd_rss";
	public static final String ACTION_ZIP = "cmd_zip";
	public static final String ACTION_DOWNLOAD_PAPER = "cmd_download_paper";
	
	/**
	 * Timer commands for start and stop, and player commands for start, pause and stop below, each
	 * a separate string.
	 */
	public static final String ACTION_START_TIMER = "cmd_start_timer";
	public static final String ACTION_STOP_TIMER = "cmd_stop_timer";
	
	public static final String ACTION_START_PLAYER = "cmd_start_player";
	public static final String ACTION_PAUSE_PLAYER = "cmd_pause_player";
	public static final String ACTION_STOP_PLAYER = "cmd_stop_player";

	public static final String ACTION_ASSIGN_MAILS_TO_PERSON = "cmd_assign_mails_to_person";
	
	public static final String ACTION_SHOW_PAGE_RECORD = "cmd_show_page_record";
	
	/**
	 * Declared with final static instead of static final; the modifier order does not change
	 * anything, and it is a String constant like the rest.
	 */
	public final static String ACTION_CREATE_HISTORY = "cmd_create_history";

	public static final String ACTION_GET_VIDEO = "cmd_get_video";

	/**
	 * ACTION_CHECK_FOLLOWUP and ACTION_UNCHECK_FOLLOWUP below form an opposing pair with distinct
	 * values.
	 */
	public static final String ACTION_CIPHER_VLC_STREAM = "cmd_cipher_vlc_stream";
	public static final String ACTION_EDIT_CONFLICT_FIELD = "cmd_edit_conflict_field";
	public static final String ACTION_TRANSFER_REFERENCE = "cmd_transfer_reference";
	public static final String ACTION_CHECK_FOLLOWUP = "cmd_check_followup";
	public static final String ACTION_UNCHECK_FOLLOWUP = "cmd_uncheck_followup";
	public static final String ACTION_SET_FIELD = "cmd_set_field";
	
	/**
	 * ACTION_CALC_ONLINE holds cmd_calc_online, a different string from ACTION_ONLINE_CALCULATION
	 * with cmd_online_calculation, so a check against one does not accept the other.
	 */
	public static final String ACTION_CALC_ONLINE = "cmd_calc_online";
	public static final String ACTION_OPEN_AS_OVERLAY = "cmd_open_as_overlay";
	public static final String ACTION_NEW_AS_OVERLAY = "cmd_new_as_overlay";
	public static final String ACTION_CHOOSE_AS_OVERLAY = "cmd_choose_as_overlay";
	public static final String ACTION_CHOOSE_BROKER_AS_OVERLAY = "cmd_choose_broker_as_overlay";

	public static final String ACTION_OPEN_AS_DIALOG = "cmd_open_as_dialog";
	public static final String ACTION_DESELECT_ALL = "cmd_deselect_all";
	public static final String ACTION_SHOW_LICENSE = "cmd_show_license";
	public static final String ACTION_LICENSE = "cmd_license";
	public static final String ACTION_REPLACE_UI = "cmd_replace_ui";
	/**
	 * ASSIGN_ANOTHER_BROKER and NEW_COMPARISON_BY_PERSON lack the ACTION_ prefix in their names,
	 * but their values still start with cmd_.
	 */
	public static final String ASSIGN_ANOTHER_BROKER = "cmd_assign_another_broker";
	public static final String NEW_COMPARISON_BY_PERSON = "cmd_new_comparison_by_person";
	public static final String ACTION_EMPLACE_MUSTERDEPOT = "cmd_emplace_musterdepot";
	public static final String ACTION_EMPLACE_MAMA = "cmd_emplace_mama";
	public static final String ACTION_ASSIGN_FONDS = "cmd_assign_fonds";
	public static final String ACTION_EDIT_PRODUCT = "cmd_edit_product";

	/**
	 * Product-editor commands all share the cmd_producteditor_ prefix. Adding and removing
	 * questions, packages, asset parameters, completions and references each has its own value.
	 */
	public static final String ACTION_PRODUCTEDITOR_STORE = "cmd_producteditor_store";
	public static final String ACTION_PRODUCTEDITOR_EXPORT = "cmd_producteditor_export";
	public static final String ACTION_PRODUCTEDITOR_SEND = "cmd_producteditor_send";
	public static final String ACTION_PRODUCTEDITOR_GET = "cmd_producteditor_get";
	public static final String ACTION_PRODUCTEDITOR_ADD_QUESTION_TO_PACKAGE = "cmd_producteditor_add_question_to_package";
	public static final String ACTION_PRODUCTEDITOR_ADD_PACKAGE_TO_PRODUCT = "cmd_producteditor_add_package_to_product";
	public static final String ACTION_PRODUCTEDITOR_ADD_ASSET_PARAMETER_TO_PRODUCT = "cmd_producteditor_add_asset_parameter_to_product";
	public static final String ACTION_PRODUCTEDITOR_ADD_COMPLETION_TO_PRODUCT = "cmd_producteditor_add_completion_to_product";
	public static final String ACTION_PRODUCTEDITOR_ADD_REFERENCE_TO_PRODUCT = "cmd_producteditor_add_reference_to_product";
	public static final String ACTION_PRODUCTEDITOR_REMOVE_QUESTION_FROM_PACKAGE = "cmd_producteditor_remove_question_from_package";
	public static final String ACTION_PRODUCTEDITOR_REMOVE_PACKAGE_FROM_PRODUCT = "cmd_producteditor_remove_package_from_product";
	public static final String ACTION_PRODUCTEDITOR_REMOVE_ASSET_PARAMETER_FROM_PRODUCT = "cmd_producteditor_remove_asset_parameter_from_product";
	public static final String ACTION_PRODUCTEDITOR_REMOVE_COMPLETION_FROM_PRODUCT = "cmd_producteditor_remove_completion_from_product";
	public static final String ACTION_PRODUCTEDITOR_REMOVE_REFERENCE_FROM_PRODUCT = "cmd_producteditor_remove_reference_from_product";
	public static final String ACTION_PRODUCTEDITOR_SUBMIT_CHANGES_ON_PRODUCT = "cmd_producteditor_submit_changes_on_product";

	/**
	 * The redeploy, clear-redeploy and open-redeployment commands are three distinct strings.
	 */
	public static final String ACTION_FONDS_REDEPLOY = "cmd_fonds_redeploy";

	public static final String ACTION_CLEAR_FONDS_REDEPLOY = "cmd_clear_fonds_redeploy";

	public static final String ACTION_OPEN_FONDS_REDEPLOYMENT = "cmd_open_fonds_redeployment";

	/**
	 * Customer and data maintenance commands, each a separate identifier.
	 */
	public static final String ACTION_MERGE = "cmd_merge";
	public static final String ACTION_MOVE_DATA = "cmd_move_data";
	public static final String ACTION_SWAP_CUSTOMER_TYPE = "cmd_swap_customer_type";
	public static final String ACTION_RECREATE_CUSTOMER = "cmd_recreate_customer";
	public static final String ACTION_FIX_ARCHIVE_CUSTOMER_REFERENCES = "cmd_fix_archive_customer_references";

	/**
	 * final static order again, with the same effect as static final.
	 */
	public final static String ACTION_IMANOTIFY = "cmd_imanotify";
	/**
	 * Ordnet einen {@link Attachment} (welche kein direktes Objekt zugeorndet ist)
	 * einem {@link InexSchadenMeldung}
	 */
	public static final String ACTION_ASSIGN_DOC_TO_DAMAGE = "cmd_assign_inex_mail_attachments_to_damage";

	/**
	 * Ordnet einen {@link Attachment} (welche kein direktes Objekt zugeorndet ist)
	 * einem {@link InexContract}
	 */
	public static final String ACTION_ASSIGN_DOC_TO_CONTRACT = "cmd_assign_inex_mail_attachments_to_contract";

	/**
	 * Ordnet einen {@link Attachment} (welche kein direktes Objekt zugeorndet ist)
	 * einem {@link InexCustomer}
	 */
	public static final String ACTION_ASSIGN_DOC_TO_CUSTOMER = "cmd_assign_inex_mail_attachments_to_customer";

	
	/**
	 * Ordnet einen {@link Attachment} (welche kein direktes Objekt zugeorndet ist)
	 * einem {@link InexBroker}
	 */
	public static final String ACTION_ASSIGN_DOC_TO_BROKER = "cmd_assign_inex_mail_attachments_to_broker";
	
	/**
	 * The name ends in TRANSFER_MAIL, but the value ends in _from_transfer without _mail, so it
	 * cannot be built from the name.
	 */
	public static final String ACTION_CREATE_CONTRACT_FROM_TRANSFER_MAIL = "cmd_create_contract_from_transfer";

	public static final String ACTION_REVERT_TRANSFER_ASSIGNMENT = "cmd_revert_transfer_assignment";

	public static final String ACTION_TEST_RECEIVE_MAIL_HANDLER = "cmd_test_receive_mail_handler";

	/**
	 * ACTION_FLAG_IGNORED and ACTION_FLAG_UNIGNORED below form an opposing pair, like the other
	 * flag pairs near the top.
	 */
	public static final String ACTION_FLAG_IGNORED = "cmd_flag_ignored";

	public static final String ACTION_FLAG_UNIGNORED = "cmd_flag_unignored";

	/**
	 * The values in this group of depot and customer commands all contain _inex_.
	 */
	public static final String ACTION_ADD_INEX_DEPOT_TO_LOCAL_CUSTOMER = "cmd_add_inex_depot_to_local_customer";

	public static final String ACTION_STORE_INEX_CUSTOMER = "cmd_store_inex_customer";

	public static final String ACTION_STORE_INEX_CUSTOMER_AND_DEPOT = "cmd_store_inex_customer_and_depot";

	public static final String ACTION_ASSIGN_INEX_DEPOT_TO_LOCAL_CUSTOMER ="cmd_assign_inex_depot_to_local_customer";

	public static final String ACTION_CREATE_INEX_DEPOT_FOR_LOCAL_CUSTOMER ="cmd_create_inex_depot_for_local_customer";

	public static final String ACTION_IMPORT_COMPARISON = "cmd_import_comparison";

	/**
	 * FINISH_COMPARISON_IMPORT has no ACTION_ prefix in its name, while its value keeps cmd_.
	 */
	public static final String FINISH_COMPARISON_IMPORT = "cmd_finish_comparison_import";

	public final static String ACTION_STORE = "cmd_store";

	public static final String ACTION_CLIPBOARD = "cmd_clipboard";

	/**
	 * Window and sidebar commands for toggle, maximize, minimize and close, each a separate
	 * string.
	 */
	public static final String ACTION_TOGGLE_SIDEBAR = "cmd_toggle_sidebar";

	public static final String ACTION_MAXIMIZE_WINDOW = "cmd_maximize_window";

	public static final String ACTION_MINIMIZE_WINDOW = "cmd_minimize_window";

	public static final String ACTION_CLOSE_WINDOW = "cmd_close_window";

	/**
	 * Typed Object like the other few, so it is not a compile-time constant. It cannot be a case
	 * label in a String switch and needs a cast to be used as a String.
	 */
	public final static Object ACTION_DATA_REPAIR = "cmd_data_repair";
}
