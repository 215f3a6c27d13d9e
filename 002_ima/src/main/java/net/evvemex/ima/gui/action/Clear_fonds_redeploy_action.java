/*
 * Clears the fund redeployment data from a background task. The action starts a
 * Clear_redeploy_task, which first stores the Fonds_redeployment instance and then clears it.
 * After that it marks the app preferences changed and stores them too. A Managed_exception from
 * any of these steps is reported and stops the remaining ones.
 */
package net.evvemex.ima.gui.action;

import fad.app.error.Error_support;
import fad.swingXt.task.Task_base;

import ima.controller.Fonds_redeployment;
import ima.controller.Preferences;

import managed_data.File_line;
import managed_data.Managed_exception;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class Clear_fonds_redeploy_action extends Managed_abstract_action 
{
    public Clear_fonds_redeploy_action()
    {
        super("cmd_clear_fonds_redeploy");
        setAsyncExecutionEnabled(true);
    }

    @Override
    protected boolean doExecute() throws Throwable 
    {
        // The task is started here, and doExecute returns true without waiting for its outcome.
        new Clear_redeploy_task().execute();
        return true;
    }
    
    public class Clear_redeploy_task extends Task_base 
    {
        @Override
        protected void asyncExecution() 
        throws InterruptedException 
        {
            Fonds_redeployment fonds_redeployment = Fonds_redeployment.instance();
            try
            {
                // setChanged comes before store, and both come before clear, so the stored
                // redeployment holds its content from before clearing.
                fonds_redeployment.setChanged();
                fonds_redeployment.store(File_line.file_line("Clear_fonds_redeploy_action"));
                fonds_redeployment.clear();
                Preferences.app_preferences().setChanged();
                // Preferences are stored only if every earlier step succeeded, because an
                // exception jumps straight to the catch.
                Preferences.app_preferences().store(File_line.file_line("Clear_redeploy_task"));
            }
            catch (Managed_exception managed_exception)
            {
                Error_support.report(managed_exception);
            }
        }
    }
}
