/*
 * Asks for a URL in an input dialog and passes the text to
 * IMA_Custom_URL_Handler.handle_custom_url. A cancelled dialog passes null. Any Exception is
 * reported, and the action returns true regardless.
 */
package net.evvemex.ima.gui.action;

import fad.app.error.Error_support;
import fad.swingXt.action.Swing_action_base;

import javax.swing.JOptionPane;

import net.evvemex.ima.IMA_Custom_URL_Handler;

public class Check_CustomURL_action extends Swing_action_base {

    public Check_CustomURL_action() {
        setActionCommand("cmd_check_custom_url");
    }

    @Override
    protected boolean doExecute() throws Throwable {
        try {
            IMA_Custom_URL_Handler.handle_custom_url(JOptionPane.showInputDialog("Bitte URL eingeben"));
        } catch (Exception e) {
            Error_support.report(e);
        }
        return true;
    }
}
