package net.evvemex.ida.gui.action;

import fad.app.IApplicationWindow;
import fad.app.page.Application_page;
import fad.swingXt.Swing;
import fad.swingXt.Swing_overlay_dialog;

import java.awt.Component;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.swing.SwingUtilities;

import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.IDADialog;
import net.evvemex.ida.gui.IDAPageDescriptor;

/**
 * Shows a dialog (the parameter "dialog", by default "dialog") of a managed document: of the
 * document of the parameter "id", else of a new document of the configuration "config", else of
 * the model document of the ui document that ran the action. The dialog is shown on the Swing
 * thread by show_document_edt.
 */
public abstract class Show_action extends Managed_abstract_action
{
	protected Show_action()
	{
	}

	@Override
	protected boolean doExecute() throws Throwable
	{
		Optional<Managed_ui_document> source_document = parent_ui_document().map(Managed_ui_document.class::cast);
		Managed_ui_document doc = document(source_document).create_ui_document(getParameter("dialog", "dialog").toString());
		String wizard_level = (String) getParameter("wizard_level");
		String binding_param = (String) getParameter(Managed_ui_document.BINDING_PARAM_KEY);
		Component source = getSource() instanceof Component ? (Component) getSource() : null;
		Map<Object, Object> params = new HashMap<>(getParameters());
		boolean[] shown = new boolean[1];
		Runnable show = () -> shown[0] = show_document_edt(doc, wizard_level, binding_param, source_document, source, params);
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeAndWait(show);
		return shown[0];
	}

	private Managed_document document(Optional<Managed_ui_document> source_document)
	{
		Object id = getParameter("id");
		if (id != null)
			return id instanceof Managed_document_id ? Managed_document.load((Managed_document_id) id) : Managed_document.load(id.toString());
		if (getParameter("config") != null)
			return Managed_document.create(getParameter("config").toString());
		return source_document.orElseThrow(() -> new IllegalStateException("no document to show for " + getActionCommand()))
				.model_document();
	}

	/**
	 * @return whether the dialog keeps the user until it is closed
	 */
	protected boolean show_modal()
	{
		return false;
	}

	/**
	 * Shows the dialog; runs on the Swing thread.
	 * 
	 * @param doc the dialog
	 * @param source_document the ui document that ran the action
	 * @param source the component that the action was run from
	 * @param params the parameters of the action
	 */
	protected abstract boolean show_document_edt(Managed_ui_document doc, String wizard_level, String binding_param,
			Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params);

	/**
	 * Shows the dialog as overlay over the window of the source, over all of it where the parameter
	 * "fullscreen" is "yes".
	 */
	protected boolean show_document_as_overlay(Managed_ui_document doc, String wizard_level, String binding_param,
			Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params)
	{
		Window window = source != null ? Swing.window_ancestor(source) : null;
		IDADialog dialog = window != null ? new IDADialog(window) : new IDADialog((IApplicationWindow) null);
		dialog.setPageClass(Application_page.class);
		dialog.setOverlayEnabled(true);
		Swing_overlay_dialog overlay = (Swing_overlay_dialog) dialog.getComponent();
		overlay.fullscreen("yes".equals(params.get("fullscreen")));
		overlay.modal(show_modal());
		dialog.showPage(new IDAPageDescriptor(doc));
		return true;
	}
}
