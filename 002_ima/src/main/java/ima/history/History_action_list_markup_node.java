package ima.history;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.fuml.elm.Action_list_node;

import ixrerix.XML_element;

/**
 * Markup node of the history list: an action list, such as a menu of the documents last opened,
 * whose entries are its child actions.
 */
public class History_action_list_markup_node extends Action_list_node
{
	public History_action_list_markup_node(XML_element node, Mapper mapper, Processor processor)
	{
		super(node, mapper, processor);
	}
}
