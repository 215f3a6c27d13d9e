/*
 * Wraps an application window around one dialog control. The control is a ButtonAreaDialog, or a
 * Swing_overlay_dialog when overlay mode is on, and getComponent creates it on first use against
 * the current parent. updatePageComponent swaps page components into that control: it saves the
 * old page's state and restores the new page's state under the application memento. cmd_ok and
 * cmd_cancel are handled here on top of the inherited actions, and cancelling sets the control's
 * cancelled flag before closing. A close flag makes close return at once if it is called again
 * while the inherited close is still running.
 */
package fad.app.impl.dialog;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.impl.Abstract_application_window;
import fad.app.impl.Application;
import fad.app.impl.WindowManager;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.Cancel_aware;
import fad.swingXt.Memento;
import fad.swingXt.Swing;
import fad.swingXt.Swing_overlay_dialog;
import fad.swingXt.action.ActionExecutionListener;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Swing_action_base;
import fad.swingXt.dialog.ButtonAreaDialog;
import fad.util.BeanUtil;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class Application_dialog extends Abstract_application_window {
    /**
     * Container the control is built against and centred on; when null, the control is built with
     * its no-argument constructor.
     */
    private Container parent;
    /**
     * True only while the inherited close runs, so nested close calls from window events or
     * listeners return true at once.
     */
    private boolean close = false;
    private List<Action> list;
    /**
     * Command of the last Swing_action_base that finished through executionListener; null until
     * one has.
     */
    private String lastActionCommand;
    /**
     * When set, both execute and executionListener close the dialog after any action, not only
     * after ok or cancel.
     */
    private boolean closeDialogOnEveryActionEnabled;

    public Application_dialog() {
        init();
    }

    public Application_dialog(JFrame parent) {
        init();
        setParent(parent);
    }

    public Application_dialog(Dialog parent) {
        init();
        setParent(parent);
    }

    public Application_dialog(Window parent) {
        init();
        setParent(parent);
    }

    public Application_dialog(JDialog parent) {
        init();
        setParent(parent);
    }

    public Application_dialog(IApplicationWindow parent) {
        init();
        // A null window falls back to the first window the window manager reports; see setParent.
        setParent(parent);
    }

    private void init() {

    }

    @Override
    public boolean execute(String actionCommand, Map<Object, Object> data)
            throws Throwable {
        // The close happens first, before even an inherited action runs.
        if (closeDialogOnEveryActionEnabled) {
            close();
        }
        // Inherited actions win over the built-in ok and cancel handling; an unknown command
        // returns false.
        if (super.hasAction(actionCommand))
            return super.execute(actionCommand, data);
        if ("cmd_ok".equals(actionCommand)) {
            close();
            return true;
        }
        if ("cmd_cancel".equals(actionCommand)) {
            ((Cancel_aware) getComponent()).setDialogCancelled(true);
            close();
            return true;
        }
        return false;
    }

    @Override
    public boolean hasAction(String actionCommand) {
        // cmd_ok and cmd_cancel always count as available, so callers send them to execute even
        // when no such action is registered.
        if ("cmd_cancel".equals(actionCommand))
            return true;
        if ("cmd_ok".equals(actionCommand))
            return true;
        return super.hasAction(actionCommand);
    }

    public void setResizable(boolean b) {
        getDialog().setResizable(b);
    }

    public String getLastActionCommand() {
        return lastActionCommand;
    }

    public boolean isDialogCancelled() {
        // An overlay keeps its own cancelled flag; any other control is read as a
        // ButtonAreaDialog.
        if (getComponent() instanceof Swing_overlay_dialog)
            return ((Swing_overlay_dialog) getComponent()).is_cancelled();
        else
            return getDialog().isDialogCancelled();
    }

    public void setCloseDialogOnEveryActionEnabled(
            boolean closeDialogOnEveryActionEnabled) {
        this.closeDialogOnEveryActionEnabled = closeDialogOnEveryActionEnabled;
    }

    public void setMessage(String msg) {
        getDialog().setMessage(msg);
    }

    public void setTitle(String title) {
        getDialog().setTitle(title);
    }

    public void setErrorMessage(String msg) {
        getDialog().setErrorMessage(msg);
    }

    public void setTitleAreaVisible(boolean b) {
        getDialog().setTitleAreaVisible(b);
    }

    /**
     * Shows the dialog with the page it has.
     */
    public void showPage() {
        open();
    }

    /**
     * Shows the page, and the dialog where it is not shown yet.
     */
    @Override
    public void showPage(SingleViewPageDescriptor descriptor) {
        // The reflective failure from the inherited showPage is rethrown unchecked with the page
        // id, so callers need not handle it.
        try {
            super.showPage(descriptor);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not show the page " + descriptor.getId(), e);
        }
        // open runs only while the control is hidden, so showing another page in an open dialog
        // only swaps its content.
        if (!getComponent().isVisible())
            open();
    }

    public Container getComponent() {
        // Builds the control on the first call and stores it, so later calls get the same
        // instance; if createWindowControl returns null, component stays null and the next call
        // tries again.
        if (component == null && !hasComponent())
            setComponent(component = createWindowControl());
        return component;
    }

    public boolean hasComponent() {
        return component != null;
    }

    public void setParent(IApplicationWindow parent) {

        // If the manager has no windows, parent stays null and the current parent is left as it
        // was.
        if (parent == null) {
            IApplicationWindow wins[] = Application.getWindowManager()
                    .getWindows();
            if (wins.length > 0)
                parent = wins[0];
        }

        if (parent != null) {
            setParent(parent.getComponent());
        }

    }

    public void setParent(Container parent) {
        if (parent != null) {
            if (this.parent != parent) {
                this.parent = parent;
                // Checks the field, not getComponent, so a parent set before first use does not
                // create the control; passing the same parent again does nothing.
                if (component instanceof Window)
                    ((Window) getComponent()).setLocationRelativeTo(parent);
            }
        } else
            this.parent = null;
    }

    public Container getParent() {
        return parent;
    }

    protected void setComponent(Container c) {
        super.setComponent(c);
        // Keeps this class's component field in step with the one the superclass holds.
        this.component = c;
    }

    protected void configureActionList(List<Action> list) {
        // A null list and Action types other than Swing_action_base are skipped.
        if (list != null)
            for (Action action : list)
                if (action instanceof Swing_action_base) {
                    ((Swing_action_base) action)
                            .addActionExecutionListener(executionListener);
                }
    }

    @Override
    protected void makeVisible(Container c, boolean isModalPane) {
        WindowManager wm = getWindowManager();
        Container parent = getParent();
        // Only modal JDialog controls are centred on the parent before the inherited makeVisible
        // shows them.
        if (getComponent() instanceof JDialog
                && ((JDialog) getComponent()).isModal()) {
            Swing.center((Window) getComponent(), getParent());
        }
        super.makeVisible(c, isModalPane);
    }

    protected Container configureWindowControl(Container c) {
        ButtonAreaDialog d;
        // Only a ButtonAreaDialog is configured: its title area starts hidden and it is centred on
        // a parent if one is set. An overlay control passes through unchanged.
        if (c instanceof ButtonAreaDialog) {
            d = (ButtonAreaDialog) c;
            d.setTitleAreaVisible(false);
            d.addWindowListener(new WindowAdapter() {

                // The window's close button goes through close, so it takes the same path as
                // cmd_ok.
                public void windowClosing(WindowEvent e) {
                    close();
                }

                public void windowClosed(WindowEvent e) {
                }
            });
            if (parent != null)
                Swing.center(d, getParent());
        }
        return c;
    }

    /**
     * Picks the control class. Set it before the first getComponent call, because the control is
     * created only once.
     */
    private boolean overlay_enabled = false;

    public void setOverlayEnabled(boolean overlay_enabled) {
        this.overlay_enabled = overlay_enabled;
    }

    private Class<? extends Container> getWindowControlClass() {
        return overlay_enabled ? Swing_overlay_dialog.class
                : ButtonAreaDialog.class;
    }

    protected Container createWindowControl() {
        Container c;
        Container parent = getParent();
        // With a parent, the chosen class is built with the parent as its one constructor
        // argument; without one, its no-argument constructor is used.
        if (parent != null && !overlay_enabled) {
            c = BeanUtil.instantiate(getWindowControlClass(),
                    new Object[] { parent });
        } else if (parent != null) {
            c = BeanUtil.instantiate(getWindowControlClass(),
                    new Object[] { parent });
        } else {
            c = BeanUtil.instantiate(getWindowControlClass());
        }
        // A null result from BeanUtil is returned as null and not configured.
        if (c != null)
            return configureWindowControl(c);
        else
            return null;
    }

    public ButtonAreaDialog getDialog() {
        // The cast holds only when overlay mode is off.
        return ((ButtonAreaDialog) getComponent());
    }

    public boolean cancel() {
        Container comp = getComponent();
        // The cancelled flag is set only on Cancel_aware controls; the result is whatever close
        // returns.
        if (comp instanceof Cancel_aware)
            ((Cancel_aware) comp).setDialogCancelled(true);

        return close();
    }

    public boolean close() {
        // guards against re-entrant close calls
        if (close)
            return true;

        Container parent = getParent();

        WindowManager wm;
        IApplicationWindow win = null;
        if ((wm = getWindowManager()) != null && parent != null)
            win = wm.getAppWindow(parent);

        try {
            // Set just around the inherited close and reset in finally, so a later close still
            // runs even if this one throws.
            close = true;
            return super.close();
        } finally {
            close = false;
        }
    }

    public void setAsActive() {
    }

    public void restoreState(Memento memento) {
        // A modal JDialog control neither restores nor saves window state; all other controls
        // defer to the inherited behaviour.
        if (getComponent() instanceof JDialog
                && ((JDialog) getComponent()).isModal())
            return;
        super.restoreState(memento);
    }

    public void saveState(Memento memento) {
        if (getComponent() instanceof JDialog
                && ((JDialog) getComponent()).isModal())
            return;
        super.saveState(memento);
    }

    @Override
    protected void updatePageComponent(IApplicationPage oldpage) {
        Memento mem_root = Application.getInstance().getMemento();
        if (oldpage != null) {
            // The old page is saved under a memento child keyed by its id, created on first save.
            Memento mem_oldpage = mem_root.getChildById(oldpage.getId());
            if (mem_oldpage == null)
                mem_oldpage = mem_root.createChild("page", oldpage.getId());
            oldpage.saveState(mem_oldpage);
        }
        JComponent comp = currentPage.getComponent();
        // A window control takes the page as its content pane and shows that page's button bar
        // actions.
        if (getComponent() instanceof Window) {
            getDialog().setContentPane(comp);
            getDialog().setButtonBarActions(currentPage.actions_for_button_bar());
        } else {
            // An overlay puts the page into its inner content panel, so the page is removed
            // from its own parent.
            if (oldpage != null && oldpage.getComponent().getParent() != null)
                oldpage.getComponent().getParent().remove(oldpage.getComponent());
            getComponent().add(comp);
            Swing.revalidate_component(comp);
        }
        // The first time a page id is shown, an empty child is created, so restoreState always
        // receives a memento.
        Memento mem = mem_root.getChildById(currentPage.getId());
        if (mem == null)
            mem = mem_root.createChild("page", currentPage.getId());
        // The page is activated before its state is restored.
        currentPage.active_view();
        currentPage.restoreState(mem);
    }

    /**
     * Shared by every action passed to configureActionList; preExecution does nothing.
     */
    private final ActionExecutionListener executionListener = new ActionExecutionListener() {
        @Override
        public void preExecution(Swing_action_base source) {

        }

        @Override
        public void postExecution(Swing_action_base source) {

            // Recorded before any close, so getLastActionCommand is already set when the dialog
            // closes.
            lastActionCommand = source.getActionCommand();
            if (closeDialogOnEveryActionEnabled)
                close();
        }

    };

    /**
     * Sets the dialog's cancelled flag explicitly to false for cmd_ok or true for cmd_cancel, then
     * closes; any other command returns false. It goes through getDialog, so it needs a
     * ButtonAreaDialog control.
     */
    private class Actions extends Swing_action_base {

        public Actions(String actionCommand) {
            this.setActionCommand(actionCommand);
        }

        @Override
        public boolean doExecute() {
            String cmd = getActionCommand();
            if ("cmd_ok".equals(cmd)) {
                getDialog().setDialogCancelled(false);
                return close();
            } else if ("cmd_cancel".equals(cmd)) {
                getDialog().setDialogCancelled(true);
                return close();
            }
            return false;
        }
    }

    @Override
    public ActionFace getFace(String mode) {
        return null;
    }

}
