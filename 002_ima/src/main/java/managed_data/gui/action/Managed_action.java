package managed_data.gui.action;

import fad.app.impl.dialog.Application_dialog;
import fad.swingXt.action.Swing_action;

import java.util.Map;

import managed_data.Managed_ui_document;

/**
 * An action of a ui document, as the markup nodes build it.
 * <p>
 * An action inside a compound action is one of its steps; the compound action's node adds it.
 * With the markup's attribute update set, the document is rendered again once the action did its
 * work, and the dialog that it makes shows it anew.
 */
public class Managed_action extends Swing_action
{
	private final Managed_ui_document document;
	private Managed_compound_action parent;

	public Managed_action(Managed_ui_document document)
	{
		this.document = document;
	}

	public Managed_action(Managed_ui_document document, Managed_compound_action parent)
	{
		this(document);
		this.parent = parent;
	}

	/**
	 * @return the compound action whose step this is, or null
	 */
	public Managed_compound_action parent()
	{
		return parent;
	}

	@Override
	public boolean execute(Map<Object, Object> given_parameters) throws Throwable
	{
		boolean done = super.execute(given_parameters);
		if (done && Boolean.TRUE.equals(getValue("update")))
		{
			document.transform(true);
			if (document.getObject() instanceof Application_dialog)
				((Application_dialog) document.getObject()).showPage();
		}
		return done;
	}

	public Managed_ui_document ui_document()
	{
		return document;
	}
}
