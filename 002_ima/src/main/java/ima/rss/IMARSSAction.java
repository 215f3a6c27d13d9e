/*
 * Handles the cmd_rss command through a subaction parameter. For addAbo it opens the subscription
 * dialog directly. For the other subactions it copies the matching parameters into a map and runs
 * an RSS_task with that map synchronously. The action succeeds when that task records no
 * exception.
 */
package ima.rss;

import fad.app.impl.dialog.Message_dialog;
import fad.swingXt.action.Swing_action;
import fad.util.Assert;
import fad.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import managed_data.Managed_document;
import managed_data.Managed_exception;

import net.evvemex.ida.gui.IDADialog;

@Deprecated
public class IMARSSAction
  extends Swing_action
{
  public boolean isEnabled()
  {
    return true;
  }
  
  public IMARSSAction() {
    setActionCommand("cmd_rss");
  }
  
  /**
   * Any exception is logged and yields false, including the NullPointerException raised when no
   * subaction is given.
   */
  protected boolean doExecute()
  {
    boolean success = false;
    try {
      String subaction = (String)getParameter("subaction");
      Map parameter = new HashMap();
      if (subaction.equals("addAbo")) {
        try {
          ((IDADialog)Managed_document.create("evvemex/ima/config/rss/1.1/config.xml").create_ui_document().getObject()).showPage();
          // Returns at once, so no RSS_task runs for addAbo. A Managed_exception is wrapped and
          // caught below, which makes the action return false.
          return true;
        }
        catch (Managed_exception managed_exception) {
          throw new RuntimeException(managed_exception);
        }
      } else if (subaction.equals("subscribeAbo")) {
        String ids = getParameter("ids").toString();
        String subst = (String)getParameter("subst");
        

        parameter.put("ids", ids);
        parameter.put("subst", subst);
      } else if (subaction.equals("markRead")) {
        String ids = getParameter("ids").toString();
        

        parameter.put("ids", ids);
      } else if (subaction.equals("addFeed")) {
        String url = (String)getParameter("URL");
        String name = (String)getParameter("Name");
        String description = (String)getParameter("Description");
        
        // An empty or whitespace-only URL shows a message dialog and returns before any task is
        // created.
        if ((StringUtil.isEmpty(url)) || (StringUtil.isEmpty(url.trim()))) {
          new Message_dialog("Fehlende URL", "Bitte geben Sie eine gültige URL ein.").show();
          return false;
        }
        
        parameter.put("URL", url);
        parameter.put("Name", name);
        parameter.put("Description", description);
      } else if (subaction.equals("clearNewsForSources")) {
        String source = (String)getParameter("source");
        String forceArchive = (String)getParameter("forceArchive");
        
        parameter.put("source", source);
        parameter.put("forceArchive", forceArchive);
      }
      
      // Added for every subaction; an unknown subaction reaches RSS_task with only this entry.
      parameter.put("refreshDialog", (String)getParameter("refreshDialog"));
      
      RSS_task rss_task = new RSS_task(subaction, parameter);
      // Because the task runs synchronously, getException already holds the final result when
      // execute returns.
      rss_task.setAsynchronousEnabled(false);
      rss_task.execute();
      success = rss_task.getException() == null;
    }
    catch (Exception e) {
      Assert.debug(e);
    }
    return success;
  }
}
