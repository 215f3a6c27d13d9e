package fad.swingXt.renderer;

import fad.markup.Node;

/**
 * Shows a contract's Status value; the renderer element's attribute of the value's name,
 * where it has one, gives the text shown for it (e.g. active="aktiv").
 */
public class ContractStatusRendererController extends LabelRendererController
{
	private final Node node;

	public ContractStatusRendererController(Node node)
	{
		this.node = node;
	}

	@Override
	protected String text(Object value)
	{
		String text = super.text(value);
		String shown = text.isEmpty() ? "" : node.attr_val(text);
		return shown.isEmpty() ? text : shown;
	}
}
