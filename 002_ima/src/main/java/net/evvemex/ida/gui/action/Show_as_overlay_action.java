package net.evvemex.ida.gui.action;

import java.awt.Component;
import java.util.Map;
import java.util.Optional;

import managed_data.Managed_ui_document;

/**
 * Shows the dialog of a managed document as overlay over the window that it was run from.
 */
public class Show_as_overlay_action extends Show_action
{
	@Override
	protected boolean show_document_edt(Managed_ui_document doc, String wizard_level, String binding_param,
			Optional<Managed_ui_document> source_document, Component source, Map<Object, Object> params)
	{
		return show_document_as_overlay(doc, wizard_level, binding_param, source_document, source, params);
	}
}
