package fad.swingXt.renderer;

import fad.markup.Node;

/**
 * Shows a contract's Transfer value as ContractStatusRendererController shows a Status value:
 * the renderer element's attribute of the value's name, where it has one, gives the text shown for it.
 */
public class ContractTransferRendererController extends ContractStatusRendererController
{
	public ContractTransferRendererController(Node node)
	{
		super(node);
	}
}
