package net.evvemex.ida.gui;

import fad.swingXt.action.AbstractActionController;
import fad.swingXt.action.ActionFace;
import fad.swingXt.action.Action_controller;
import fad.swingXt.action.Action_dispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import managed_data.Managed_ui_document;

/**
 * The action controller of a ui document: it runs a command through the Action_dispatcher, in
 * the window that shows the document, else in the first window that has the command, with the
 * document as the parameter "__parent_ui_document__".
 */
public class Managed_document_action_controller extends AbstractActionController
{
	private static final Map<Managed_ui_document, WeakReference<Managed_document_action_controller>> controllers = new WeakHashMap<>();

	private final Managed_ui_document document;

	private Managed_document_action_controller(Managed_ui_document document)
	{
		this.document = document;
	}

	/**
	 * @return the document's controller, made on first use
	 */
	public static synchronized Action_controller getController(Managed_ui_document document)
	{
		WeakReference<Managed_document_action_controller> ref = controllers.get(document);
		Managed_document_action_controller c = ref == null ? null : ref.get();
		if (c == null)
		{
			c = new Managed_document_action_controller(document);
			controllers.put(document, new WeakReference<>(c));
		}
		return c;
	}

	@Override
	public boolean hasAction(String action)
	{
		return Action_dispatcher.getInstance().getActionController(action) != null;
	}

	@Override
	public boolean isEnabled(String action)
	{
		Action_controller c = Action_dispatcher.getInstance().getActionController(action);
		return c != null && c.isEnabled(action);
	}

	/**
	 * The action gets the document as the parameter "__parent_ui_document__".
	 */
	@Override
	public boolean execute(String action, Map<Object, Object> parameters) throws Throwable
	{
		parameters = parameters == null ? new HashMap<>() : new HashMap<>(parameters);
		parameters.put("__parent_ui_document__", document);
		return Action_dispatcher.getInstance().execute(action, parameters, document.getComponent());
	}

	@Override
	public ActionFace getFace(String action)
	{
		Action_controller c = Action_dispatcher.getInstance().getActionController(action);
		return c == null ? null : c.getFace(action);
	}
}
