/*
 * Exception that carries its own user message through Message_supplier. The constructor keeps the
 * given IMA_printing in a field, while message() returns the same archive-not-found text every
 * time.
 */
package net.evvemex.ima.gui.action;

import fad.app.impl.dialog.Message;
import fad.app.impl.dialog.Message_supplier;

public class Archive_document_exception extends Exception implements Message_supplier {

    private final IMA_printing printing;

    public Archive_document_exception(IMA_printing printing) {
        this.printing = printing;
    }

    @Override
    public Message message() {
        return new Message("Keine Dokumente zum Antrag im Archiv gefunden.\nEs wurden keine Dokumente zu diesem Antrag im Archiv gefunden.");
    }
}
