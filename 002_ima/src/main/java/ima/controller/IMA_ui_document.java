package ima.controller;

import managed_data.Managed_document;

/**
 * A ui document of the program: the view of a managed document, its model document.
 */
public interface IMA_ui_document
{
	Managed_document getMNDocument();
}
