/*
 * Alert view for a Download_Exception: the constructor shows the exception's getMessage, which for
 * an exception built from a cause is that cause's toString, and the button bar keeps the parent's
 * actions unchanged.
 */
package appKit.download;

import fad.app.impl.dialog.Message;
import fad.app.page.Alert_message_view;

import java.util.Collection;

import javax.swing.Action;

/**
 * Bietet eine visuelle Repräsentation der Download-Ausnahme.
 */
public class Download_Exception_View extends Alert_message_view {
    
    private final Download_Exception download_exception;

    public Download_Exception_View(Download_Exception download_exception) {
        this.download_exception = download_exception;
        
        /* Setze die allgemeine Fehlermeldung */
        setMessage(new Message(download_exception.getMessage()));
    }
    
    @Override
    public Collection<Action> actions_for_button_bar() {
        return super.actions_for_button_bar();
    }
}
