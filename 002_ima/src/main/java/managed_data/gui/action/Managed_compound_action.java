package managed_data.gui.action;

import fad.swingXt.action.CompoundAction;

import managed_data.Managed_ui_document;

/**
 * A compound action of a ui document, as the markup nodes build it.
 * <p>
 * A compound action inside another is one of its steps.
 */
public class Managed_compound_action extends CompoundAction
{
	private final Managed_ui_document document;

	public Managed_compound_action(Managed_ui_document document)
	{
		this.document = document;
	}

	public Managed_compound_action(Managed_ui_document document, Managed_compound_action parent)
	{
		this(document);
		parent.addAction(this);
	}

	public Managed_ui_document ui_document()
	{
		return document;
	}
}
