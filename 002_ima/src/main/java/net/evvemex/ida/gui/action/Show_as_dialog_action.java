package net.evvemex.ida.gui.action;

import fad.app.IApplicationWindow;
import fad.swingXt.Swing;

import java.awt.Component;
import java.awt.Window;
import java.util.Map;
import java.util.Optional;

import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.IDADialog;
import net.evvemex.ida.gui.IDAPageDescriptor;
import net.evvemex.ida.gui.Managed_app_view;

/**
 * Shows the dialog of a managed document in a dialog window over the window that it was run from
 * (cmd_open_as_dialog); the window closes when its view is closed.
 */
public class Show_as_dialog_action extends Show_action
{
	public Show_as_dialog_action()
	{
		setActionCommand("cmd_open_as_dialog");
	}

	@Override
	protected boolean show_document_edt(Managed_ui_document doc, String wizard_level, String binding_param,
			Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params)
	{
		Window window = source != null ? Swing.window_ancestor(source) : null;
		IDADialog dialog = window != null ? new IDADialog(window) : new IDADialog((IApplicationWindow) null);
		IDAPageDescriptor page = new IDAPageDescriptor(doc);
		((Managed_app_view) page.getViewDescriptor()).setCloseWindowOnLastView(true);
		dialog.showPage(page);
		return true;
	}
}
