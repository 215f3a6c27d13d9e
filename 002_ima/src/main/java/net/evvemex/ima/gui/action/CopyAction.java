/*
 * Swing action that hands its work to the shared COPY_ACTION of Swing_cut_copy_paste_helper
 * through an ActionControllerToAction controller.
 */
package net.evvemex.ima.gui.action;

import fad.swingXt.action.ActionControllerToAction;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_cut_copy_paste_helper;

public class CopyAction extends Swing_action {

    public CopyAction() {
        setController(new ActionControllerToAction(Swing_cut_copy_paste_helper.COPY_ACTION));
    }
}
