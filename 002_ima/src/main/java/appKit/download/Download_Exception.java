package appKit.download;

import fad.app.impl.dialog.Message;
import fad.app.impl.dialog.Message_supplier;

/**
 *
 * Eine Ausnahme, die dann stattfindet, wenn die Verbindung nicht erfolgreich
 * hergestellt werden konnte.
 *
 */
public class Download_Exception extends Exception implements Message_supplier {

    public Download_Exception(Exception cause) {
        super(cause);
    }
    
    @Override
    public Message message() {
        return new Message("<h2>Kein Internet vorhanden</h2>"
                + "<p>Bitte stellen Sie eine funktionstüchtige Internetverbindung sicher. "
                + "Sollte der Fehler wiederholt auftreten, kontaktieren Sie bitte den Hersteller.</p>");
    }
}
