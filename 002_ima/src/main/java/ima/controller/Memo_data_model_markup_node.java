package ima.controller;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * Markup node of the memo list: it builds a new one for each element.
 */
public class Memo_data_model_markup_node extends Node_base
{
	public Memo_data_model_markup_node(XML_element node, Mapper mapper, Processor processor)
	{
		super(node, mapper, processor);
	}

	@Override
	public void init()
	{
	}
}
