/*
 * Login dialog showing one page with a username field, a password field, an optional red error
 * line and a hidden auto-login check box. The Abbrechen and Anmelden buttons issue cmd_cancel and
 * cmd_ok. showPage configures the ButtonAreaDialog frame and shows a page built from the login
 * view, which is created once. prepareWindowForView then fills in the message and title and makes
 * the cmd_ok button the default. The field instances are created in every constructor and shared
 * with the inner view, which places them in its panel. getLoginName and getPassword read them.
 */
package fad.app.impl.dialog;

import fad.app.IApplicationPage;
import fad.app.IApplicationWindow;
import fad.app.IView;
import fad.app.IViewDescriptor;
import fad.app.IWindowConfigurer;
import fad.app.impl.DefaultWindowConfigurer;
import fad.app.impl.view.View_base;
import fad.app.page.Button_bar_action_supplier;
import fad.app.page.SingleViewPageDescriptor;
import fad.swingXt.Swing;
import fad.swingXt.Swing_panel;
import fad.swingXt.Swing_password_field;
import fad.swingXt.Swing_textfield;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Swing_action;
import fad.swingXt.action.Swing_action_list;
import fad.swingXt.dialog.ButtonAreaDialog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import jcorekit.text.Strings;

public class Login_dialog extends Application_dialog {

    /**
     * The inner view adds these same instances to its panel, so every constructor creates them
     * before the view can be built.
     */
    private Swing_textfield loginName;
    private Swing_password_field passwordField;
    private JLabel passwordLbl;
    private JLabel loginLbl;
    private IViewDescriptor view;
    /**
     * Added to the panel but kept hidden.
     */
    private JCheckBox automaticallyLogin;
    private String username_label = "Benutzername";
    private String password_label = "Passwort";
    /**
     * Shown under the password field when non-empty; it is read only when the panel is first
     * built.
     */
    private String error_msg;

    public void set_username_label(String lbl) {
        this.username_label = lbl;
    }

    public void set_password_label(String lbl) {
        this.password_label = lbl;
    }

    public void set_error_msg(String msg) {
        this.error_msg = msg;
    }

    public Login_dialog() {
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        init();
    }

    public Login_dialog(Dialog parent) {
        super(parent);
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        init();
    }

    public Login_dialog(IApplicationWindow appwin) {
        super(appwin);
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        init();
    }

    public Login_dialog(IApplicationWindow appwin, String error_msg) {
        super(appwin);
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        this.error_msg = error_msg;
        init();
    }

    public Login_dialog(JDialog parent) {
        super(parent);
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        init();
    }

    public Login_dialog(JFrame parent) {
        super(parent);
        loginName = new Swing_textfield(32);
        passwordField = new Swing_password_field(32);
        init();
    }

    private void init() {
    }

    protected IViewDescriptor getLoginView() {
        // The view is created once, and the cached one is returned after that.
        if (view == null)
            return view = createLoginView();
        return view;
    }

    public String getPassword() {
        // Copies the password field's char array into a new String.
        return new String(passwordField.getPassword());
    }

    public String getLoginName() {
        return loginName.getText();
    }

    public void setLoginName(String loginName, boolean makeEditable) {
        this.loginName.setEnabled(!makeEditable);
        this.loginName.setText(loginName);
    }

    public void setLoginName(String loginName) {
        setLoginName(loginName, false);
    }

    protected IViewDescriptor createLoginView() {
        return new LoginView();
    }

    @Override
    public void show() {
        // Routes plain show through showPage so both entry points set up the frame the same way.
        showPage();
    }

    @Override
    public void showPage() {
        // Title area on, button bar separator off and empty window title, all before the page is
        // shown. Each call builds a new descriptor but reuses the cached view.
        ButtonAreaDialog dlg = getDialog();
        dlg.setTitleAreaVisible(true);
        dlg.setButtonBarSeparatorVisible(false);
        getWindowConfigurer().setTitle("");
        SingleViewPageDescriptor pgdesc = new SingleViewPageDescriptor();
        pgdesc.setViewDescriptor(getLoginView());
        showPage(pgdesc);
    }

    @Override
    protected void prepareWindowForView(Container c) {
        super.prepareWindowForView(c);
        getDialog().setMessage("Bitte geben Sie Benutzernamen und Passwort an");
        getDialog().setTitle("Anmeldung");
        // Both labels are reset to their default texts here; the panel reads them only when it is
        // first built.
        set_username_label("Benutzername");
        set_password_label("Passwort");
        // Makes Enter trigger the button registered for cmd_ok.
        getDialog().getRootPane()
                .setDefaultButton((JButton) getDialog().getButton("cmd_ok"));
        getDialog().setResizable(false);
    }

    /**
     * Serves as its own descriptor and view: createView returns this instance, and the id is the
     * class name. Its button bar lists glue, then cancel, a gap and login.
     */
    private class LoginView extends View_base
            implements IViewDescriptor, Button_bar_action_supplier {

        private Swing_panel loginPane;

        @Override
        public IView createView(IApplicationPage page) {
            return this;
        }

        @Override
        public String getId() {
            return LoginView.class.getName();
        }

        @Override
        public String getName() {
            return "";
        }

        @Override
        public IViewDescriptor name(String name) {

            return getDescriptor().name(name);
        }

        protected JComponent create_component() {
            // Built once; later calls return the same panel, so label or error text changes after
            // the first build do not show.
            if (loginPane == null) {
                loginPane = new Swing_panel(new GridBagLayout());
                passwordLbl = new JLabel(password_label);
                loginLbl = new JLabel(username_label);

                loginLbl.setHorizontalAlignment(SwingConstants.LEFT);
                passwordLbl.setHorizontalAlignment(SwingConstants.LEFT);

                passwordField.setPlaceholderText("Passwort");
                loginName.setPlaceholderText("Benutzername");

                JLabel err_msg_lbl = null;
                // nullToEmpty makes a null message count as empty, and no error label is added
                // then.
                if (!Strings.nullToEmpty(error_msg).isEmpty()) {
                    err_msg_lbl = new JLabel(error_msg);
                    err_msg_lbl.setForeground(Color.decode("#D9443A"));
                }

                GridBagConstraints gbc_loginlbl = Swing.makeGBC(0, 0, 10, 2,
                        new Insets(3, 3, 3, 3));
                // Labels get weightx 0 so they take no extra horizontal space.
                gbc_loginlbl.weightx = 0;
                loginPane.add(loginLbl, gbc_loginlbl);

                GridBagConstraints gbc_loginName = Swing.makeGBC(1, 0, 18, 2,
                        new Insets(3, 3, 3, 3));
                loginPane.add(loginName, gbc_loginName);

                GridBagConstraints gbc_pwlbl = Swing.makeGBC(0, 1, 10, 2,
                        new Insets(3, 3, 3, 3));
                gbc_pwlbl.weightx = 0;
                loginPane.add(passwordLbl, gbc_pwlbl);

                GridBagConstraints gbc_passwordField = Swing.makeGBC(1, 1, 18,
                        2, new Insets(3, 3, 3, 3));
                loginPane.add(passwordField, gbc_passwordField);

                GridBagConstraints gbc_err_msg_lbl = Swing.makeGBC(1, 2, 18, 2,
                        new Insets(3, 3, 3, 3));
                if (err_msg_lbl != null)
                    loginPane.add(err_msg_lbl, gbc_err_msg_lbl);

                automaticallyLogin = new JCheckBox(
                        "das nächste Mal automatisch anmelden");
                // The hidden check box shares the error label's cell in row 2.
                loginPane.add(automaticallyLogin, gbc_err_msg_lbl);
                automaticallyLogin.setVisible(false);

                // An empty panel spanning both columns in row 3, with weighty 1, takes the
                // leftover height so the rows above stay at the top.
                GridBagConstraints gbc_ = Swing.makeGBC(0, 3, 18, 2);
                gbc_.gridwidth = 2;
                gbc_.weighty = 1;
                loginPane.add(new Swing_panel(), gbc_);
            }
            return loginPane;
        }

        @Override
        public ActionFace getFace(String mode) {
            return null;
        }

        protected Swing_action create_cancel_action() {
            Swing_action cancel_action = new Swing_action();
            cancel_action.setActionCommand("cmd_cancel");
            cancel_action.setName("Abbrechen");
            cancel_action.setController(this);
            return cancel_action;
        }

        @Override
        public Collection<Action> actions_for_button_bar() {
            Swing_action_list action_list = new Swing_action_list();
            action_list.addGlue();
            action_list.add(cancel_action());
            action_list.addGap();
            action_list.add(login_action());
            return action_list;
        }

        /**
         * Field initializers run at construction, so both actions exist before
         * actions_for_button_bar is first called.
         */
        private final Swing_action login_action = create_login_action();

        private Swing_action create_login_action() {
            Swing_action ok_action = new Swing_action();
            ok_action.setActionCommand("cmd_ok");
            ok_action.setName("Anmelden");
            ok_action.setController(this);
            return ok_action;
        }

        public Swing_action login_action() {
            return login_action;
        }

        private final Swing_action cancel_action = create_cancel_action();
        protected Collection<Action> actions_for_button_bar;

        public Swing_action cancel_action() {
            return cancel_action;
        }

        @Override
        public void actions_for_button_bar(
                Collection<Action> actions_for_button_bar) {
            this.actions_for_button_bar = actions_for_button_bar;
        }

    }

    @Override
    protected IWindowConfigurer initWindowConfigurer() {
        IWindowConfigurer configurer = new DefaultWindowConfigurer();
        // Starting size is 550 by 250.
        configurer.setInitialWidth(550);
        configurer.setInitialHeight(250);
        return configurer;
    }

}
