/*
 * Copies text from the system clipboard into the parent UI document. It writes the text at the
 * path given by the target parameter, using the document found under __parent_ui_document__. The
 * action returns true only when the clipboard holds string data and the write succeeds.
 */
package net.evvemex.ima.gui.action;

import fad.util.Assert;

import ima.controller.IMA_ui_document;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import net.evvemex.ida.gui.action.Managed_abstract_action;

public class Clipboard_action extends Managed_abstract_action {

  public Clipboard_action() {
    super("cmd_clipboard");
    setAsyncExecutionEnabled(false);
  }

  @Override
  protected boolean doExecute() throws Throwable {
    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    final Transferable contents = clipboard.getContents(null);
    // Content without a string flavor, such as an image only, is ignored, and the action returns
    // false.
    if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
      try {
        final String transferData = (String) contents.getTransferData(DataFlavor.stringFlavor);
        ((IMA_ui_document) getParameter("__parent_ui_document__")).getMNDocument().set_value((String) getParameter("target"), transferData);
        return true;
      } catch (Exception e) {
        Assert.debug(e);
        return false;
      }
    } else {
      return false;
    }
  }
}
