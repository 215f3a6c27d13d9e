package fad.swingXt.action;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

/**
 * Cut, copy and paste of text components that follow the state set for each component: cut and
 * copy only where they are enabled, paste only where it is enabled and the clipboard holds one of
 * the component's data flavors. The actions act on the text component they are called from, else
 * on the permanent focus owner, which an open menu leaves the focused one while it takes the focus
 * for the while. A component whose state was never set counts as enabled.
 */
public final class Swing_cut_copy_paste_helper
{
	public static final DataFlavor[] TEXT_FLAVORS = { DataFlavor.stringFlavor };

	private static final String CUT_ENABLED = "cut_enabled";
	private static final String COPY_ENABLED = "copy_enabled";
	private static final String PASTE_ENABLED = "paste_enabled";
	private static final String DATA_FLAVORS = "data_flavors";

	public static final Action CUT_ACTION = new Clipboard_action("cmd_cut", CUT_ENABLED);

	public static final Action COPY_ACTION = new Clipboard_action("cmd_copy", COPY_ENABLED);

	public static final Action PASTE_ACTION = new Clipboard_action("cmd_paste", PASTE_ENABLED);

	private Swing_cut_copy_paste_helper()
	{
	}

	/**
	 * The component's keys for cut, copy and paste run the actions of this helper.
	 */
	public static void registerCutCopyPasteBindings(JComponent c)
	{
		c.getActionMap().put(DefaultEditorKit.cutAction, CUT_ACTION);
		c.getActionMap().put(DefaultEditorKit.copyAction, COPY_ACTION);
		c.getActionMap().put(DefaultEditorKit.pasteAction, PASTE_ACTION);
	}

	/**
	 * @param flavors the data flavors that the component takes from the clipboard
	 */
	public static void register_data_flavors(JComponent c, DataFlavor[] flavors)
	{
		c.putClientProperty(DATA_FLAVORS, flavors);
	}

	public static void setCutEnabled(JTextComponent c, boolean enabled)
	{
		c.putClientProperty(CUT_ENABLED, enabled);
	}

	public static void setCopyEnabled(JTextComponent c, boolean enabled)
	{
		c.putClientProperty(COPY_ENABLED, enabled);
	}

	public static void setPasteEnabled(JTextComponent c, boolean enabled)
	{
		c.putClientProperty(PASTE_ENABLED, enabled);
	}

	private static boolean clipboard_fits(JTextComponent c)
	{
		Object flavors = c.getClientProperty(DATA_FLAVORS);
		if (!(flavors instanceof DataFlavor[]))
			return true;
		for (DataFlavor flavor : (DataFlavor[]) flavors)
			if (Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(flavor))
				return true;
		return false;
	}

	private static final class Clipboard_action extends AbstractAction
	{
		private final String state;

		Clipboard_action(String command, String state)
		{
			putValue(ACTION_COMMAND_KEY, command);
			this.state = state;
		}

		private static JTextComponent target(Object source)
		{
			if (source instanceof JTextComponent)
				return (JTextComponent) source;
			Component focused = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			return focused instanceof JTextComponent ? (JTextComponent) focused : null;
		}

		private boolean enabled_for(JTextComponent c)
		{
			if (c == null || Boolean.FALSE.equals(c.getClientProperty(state)))
				return false;
			return state != PASTE_ENABLED || clipboard_fits(c);
		}

		/**
		 * @return whether the action acts on the permanent focus owner
		 */
		@Override
		public boolean isEnabled()
		{
			return enabled_for(target(null));
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			JTextComponent c = target(e.getSource());
			if (!enabled_for(c))
				return;
			if (state == CUT_ENABLED)
				c.cut();
			else if (state == COPY_ENABLED)
				c.copy();
			else
				c.paste();
		}
	}
}
