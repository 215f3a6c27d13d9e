/*
 * Refreshes the stored license as a background task. asyncExecution needs a login, can first
 * generate and send a key pair, then sends a RefreshLicense message through a message handler that
 * is created on first use. It copies the personal data, license key, rights and suppliers from the
 * reply into the license document and stores it. The login and password come from the fluent
 * setters; the login can also come from the stored license. Sync state (started flag, error flag,
 * last and next sync times) is kept in a memento child that other code reads.
 */
package ima.license;

import fad.app.impl.Application;
import fad.messaging.IMA_message;
import fad.messaging.IMA_msg_error;
import fad.messaging.IMA_msg_handler;
import fad.messaging.InvedaMessageConstants;
import fad.messaging.MessagingFactory;
import fad.messaging.sync.ISynchronizeManager;
import fad.swingXt.Memento;
import fad.swingXt.event.Message_event_listener;
import fad.swingXt.task.Task_base;
import fad.util.Assert;
import fad.util.StringUtil;

import ima.controller.Preferences;

import java.util.Optional;

import jcorekit.text.Strings;

import managed_data.File_line;

import net.evvemex.ima.IMA_app_advisor;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.Xml;
import ixrerix.XmlDocument;

public class IMA_license_task
  extends Task_base
  implements InvedaMessageConstants, Message_event_listener
{
  /**
   * Created on the first call to getMessageHandler and reused afterwards.
   */
  private IMA_msg_handler msh;
  
  /**
   * Thrown when no login or password is known, or the server reports SYNCHRONISATION_REQUIRED or
   * LOGIN_FAILED; only the LOGIN_FAILED case carries the server's message.
   */
  public static final class LoginException extends Exception
  {
    public LoginException() {}
    
    public LoginException(String message)
    {
      super(message);
    }
  }
  
  private final boolean silently = false;
  
  
  
  /**
   * Obtained when the task is constructed; used only by synchronize(String, String) to generate
   * and send key pairs.
   */
  ISynchronizeManager sm = ISynchronizeManager.getInstance();
  
  public static String ID = "ima_license_task";
  
  // one week in milliseconds
  private static long period = 7 * 24 * 60 * 60 * 1000;
  /**
   * Forwarded to start_permission_dependent_tasks after a successful refresh.
   */
  private final boolean start_dependent_tasks_immediately;
  /**
   * When false, the finally block of asyncExecution queues the background sync task. It is also
   * forwarded to start_permission_dependent_tasks.
   */
  private boolean source_is_action;
  
  /**
   * The task registers itself as its own message listener.
   */
  public IMA_license_task(boolean start_dependent_tasks_immediately, boolean source_is_action)
  {
    super(ID);
    this.start_dependent_tasks_immediately = start_dependent_tasks_immediately;
    this.source_is_action = source_is_action;
    setText("Software freischalten");
    addMessageListener(this);
  }
  
  /**
   * Tasks built with this constructor always start dependent tasks immediately.
   */
  public IMA_license_task(boolean source_is_action) {
    this(true, source_is_action);
    this.source_is_action = source_is_action;
  }
  
  protected IMA_msg_handler createMessageHandler()
  {
    // Looked up by name in the application object registry.
    return (IMA_msg_handler)Application.getObject("evvemexSecureMessageHandler", IMA_msg_handler.class);
  }
  
  public boolean exclusive_execution() {
    return true;
  }
  
  /**
   * The login goes into the message as username; get() throws if no login is known, so
   * asyncExecution checks current_login before it calls this.
   */
  protected IMA_message getMessage()
  {
    IMA_message ima_message = MessagingFactory.createMessage("", "", "RefreshLicense");
    ima_message.setUsername((String)current_login().get());
    return ima_message;
  }
  
  /**
   * Returns null when reading the license throws; the exception is only passed to Assert.debug.
   */
  private String current_broker_login() { try { return IMA_license.ima_license().login();
    }
    catch (Exception e) {
      Assert.debug(e);
    }
    return null;
  }
  
  /**
   * The login is written to the license file before keys are generated for it. Progress advances
   * once after key generation and once after sending. Errors from the synchronize manager
   * propagate to the caller.
   */
  protected void synchronize(String login, String password)
    throws Exception
  {
    IMA_license ima_license = IMA_license.ima_license();
    ima_license.username(login);
    ima_license.setChanged();
    ima_license.store(File_line.file_line("license"));
    setDescription("Schlüsselpaar zur Authentifizierung wird generiert");
    sm.generateKeys(login, "broker@mail.example");
    fireProgressIncremented();
    setDescription("Schlüsselpaar wird gesendet");
    sm.synchronizeKeys(login, password);
    fireProgressIncremented();
    setDescription("Schlüsselpaar erfolgreich gesendet");
  }
  
  private String login; private String password;
  /**
   * On first use the login falls back to the stored license login, and an empty string there
   * counts as absent. Once a non-null login is cached it is never reread.
   */
  private Optional<String> current_login() {
    if (login == null) {
      login = Strings.emptyToNull(current_broker_login());
    }
    return Optional.ofNullable(login);
  }
  
  /**
   * Returns this so setters chain, e.g. new
   * IMA_license_task(false).current_login(l).current_password(p).
   */
  public IMA_license_task current_login(String login)
  {
    this.login = login;
    return this;
  }
  
  /**
   * There is no fallback, so the password is known only when it was set through current_password.
   */
  private Optional<String> current_password() { return Optional.ofNullable(password);
  }
  
  public IMA_license_task current_password(String password) {
    this.password = password;
    return this;
  }
  
  /**
   * SYNCHRONISATION_REQUIRED and LOGIN_FAILED become LoginException; any other IMA_msg_error is
   * rethrown unchanged.
   */
  private void synchronize() throws Exception {
    try {
      if (!current_login().isPresent() || !current_password().isPresent()) {
        throw new LoginException();
      }
      synchronize((String)current_login().get(), (String)current_password().get());
    } catch (IMA_msg_error ima_msg_error) {
      if ("SYNCHRONISATION_REQUIRED".equals(ima_msg_error.getCode())) {
        throw new LoginException();
      }
      if ("LOGIN_FAILED".equals(ima_msg_error.getCode())) {
        throw new LoginException(ima_msg_error.getMessage());
      }
      throw ima_msg_error;
    }
  }
  
  public IMA_msg_handler getMessageHandler()
  {
    if (msh == null) {
      msh = createMessageHandler();
    }
    return msh;
  }
  
  /**
   * Off by default. When on, asyncExecution runs synchronize() before asking for the license.
   */
  private boolean key_exchange = false;
  
  public void key_exchange(boolean key_exchange) { this.key_exchange = key_exchange; }
  
  public boolean key_exchange() {
    return key_exchange;
  }
  

  protected void asyncExecution()
    throws Throwable
  {
    // The started flag is set and the error flag cleared before any work is done; progress then
    // runs from step 1 of 5.
    setSyncStarted();
    setSyncSuccess();
    start_progress(1, 5);
    IMA_message ima_message = null;
    try {
      // A missing login stops the task before any network call. The LoginException still passes
      // through the finally block.
      if (!current_login().isPresent()) {
        throw new LoginException();
      }
      
      if (key_exchange()) {
        synchronize();
      }
      // ima_message stays null when the task was cancelled or stopped.
      if ((!isCanceled()) && (!isExecutionStopped())) {
        ima_message = getMessage();
      }
      try {
        setDescription("Lizenzinformationen werden abgefragt");
        // The reply is serialized to XML and parsed as a tiny-tree document so that its parts can
        // be read by XPath.
        XmlDocument document = (XmlDocument)Xml.load(
          getMessageHandler().message(!StringUtil.isEmpty(ima_message) ? ima_message : getMessage()).toXml(), 
          Xml.DocumentType.TINY_TREE);
        increment_progress();
        setDescription("Lizenzinformationen wurden empfangen");
        XML_element xml_element = document.xpath_elem("/message/body/rights");
        XML_element xml_element1 = document.xpath_elem("/message/body/suppliers");
        XML_element xml_element2 = document.xpath_elem("/message/body/data");
        String license_key = document.xpath_text("/message/body/licenses/license");
        IMA_license ima_license = IMA_license.ima_license();
        // The license is transformed once before the personal fields are written, and again after
        // rights and suppliers are replaced.
        ima_license.transform();
        ima_license.setLicenseInfo("Vorname", xml_element2.xpath_text("firstname"));
        ima_license.setLicenseInfo("Name", xml_element2.xpath_text("lastname"));
        ima_license.setLicenseInfo("Login", xml_element2.xpath_text("vmnr"));
        ima_license.setLicenseInfo("Ort", xml_element2.xpath_text("location"));
        ima_license.setLicenseInfo("PLZ", xml_element2.xpath_text("zip"));
        ima_license.setLicenseInfo("Strasse", xml_element2.xpath_text("street"));
        ima_license.setLicenseInfo("Login", xml_element2.xpath_text("vmnr"));
        ima_license.license_key(license_key);
        // Transformation stays off while the nodes are swapped and is switched back on before the
        // final transform and store.
        ima_license.transform_enabled(false);
        // The old rights node is removed first so that only the server's copy remains; a reply
        // without rights leaves the license with none. Suppliers are handled the same way below.
        XML_node xml_node = ima_license.xpath_node("/License/rights");
        if (xml_node != null) {
          ima_license.xml_root_element().remove_child(xml_node);
        }
        if (xml_element != null) {
          ima_license.xml_root_element().append_child(xml_element.copy());
        }
        XML_node xml_node1 = ima_license.xpath_node("/License/suppliers");
        if (xml_node1 != null)
          ima_license.xml_root_element().remove_child(xml_node1);
        if (xml_element1 != null) {
          ima_license.xml_root_element().append_child(xml_element1.copy());
        }
        ima_license.transform_enabled(true);
        ima_license.setChanged();
        ima_license.transform();
        ima_license.store(File_line.file_line("license"));
        // The server data can change the login. When it differs from the login used for the
        // request, the handler renames the stored keys from the old login to the new one.
        String new_login = ima_license.login();
        String old_login = (String)current_login().get();
        
        if (!new_login.equals(old_login)) {
          getMessageHandler().rename_keys(old_login, new_login);
        }
        


        // After the store, the broker is set up for the license, preferences are rendered again,
        // and dependent tasks start with the constructor flags.
        IMA_license.ima_license().emplace_broker_for_license();
        increment_progress();
        setDescription("Lizenzinformationen wurden gespeichert");
        Preferences.app_preferences().render();
        ((IMA_app_advisor)Application.app_advisor()).start_permission_dependent_tasks(this, start_dependent_tasks_immediately, source_is_action);
      } catch (IMA_msg_error ima_msg_error) {
        // A message error while requesting or renaming removes the license file entry from the
        // model document. The error is only logged and does not propagate.
        IMA_license.ima_license().model_document().remove(File_line.file_line("license"));
        
        Assert.debug(ima_msg_error);
      }
    } finally {
      end_progress();
      // Runs whether the refresh succeeded or threw. The background sync is submitted to the
      // initialisation executor, which starts it on the single executor service.
      if (!source_is_action) {
        IMA_app_advisor ima_app_advisor = (IMA_app_advisor)Application.app_advisor();
        ima_app_advisor.initialisation_executor_service().submit(() -> {
          ima_app_advisor.ima_sync().start_ima_sync_background_task(Application.single_executor_service());
        });
      }
    }
  }
  
  /**
   * lastSync and nextSync are updated whatever the outcome; the error flag is set only on failure.
   */
  protected void postExecution(boolean success)
  {
    Preferences.app_preferences().transform();
    setSyncFinished();
    setLastSync();
    if (!success) {
      setSyncError();
    }
  }
  
  public boolean isTalkable()
  {
    return false;
  }
  
  public boolean needsInternet()
  {
    return true;
  }
  
  public static final Memento getMemento() {
    return Application.getInstance().getMemento().getChild("syncLicence", true);
  }
  
  /**
   * -1 means no sync time has been recorded.
   */
  public long getLastSync() {
    Long last_sync = getMemento().getLong("lastSync");
    return last_sync == null ? -1L : last_sync.longValue();
  }
  
  public long getNextSync() {
    Long next_sync = getMemento().getLong("nextSync");
    return next_sync == null ? -1L : next_sync.longValue();
  }
  
  private void setSyncStarted() {
    getMemento().putBoolean("syncStarted", true);
  }
  
  private void setSyncFinished() {
    getMemento().putBoolean("syncStarted", false);
  }
  
  /**
   * A missing value reads as false.
   */
  public boolean isSyncStarted() {
    Boolean value = getMemento().getBoolean("syncStarted");
    if (value == null) {
      return false;
    }
    return value.booleanValue();
  }
  
  public boolean isSyncError()
  {
    Boolean value = getMemento().getBoolean("syncError");
    if (value == null) {
      return false;
    }
    return value.booleanValue();
  }
  
  private void setSyncError() {
    getMemento().putBoolean("syncError", true);
  }
  
  private void setSyncSuccess() {
    getMemento().putBoolean("syncError", false);
  }
  
  /**
   * With the default week of 604,800,000 ms, a sync finishing at time t sets nextSync to about t +
   * 604,800,000. The clock is read twice, so nextSync can exceed lastSync + period by a few
   * milliseconds.
   */
  private void setLastSync() {
    getMemento().putLong("lastSync", System.currentTimeMillis());
    long next_sync = System.currentTimeMillis() + period;
    getMemento().putLong("nextSync", next_sync);
  }
  
  /**
   * The field is static, so the new period applies to every instance from its next setLastSync.
   */
  public static void setPeriod(long period) {
    IMA_license_task.period = period;
  }
  
  public static long getPeriod() {
    return period;
  }
}
