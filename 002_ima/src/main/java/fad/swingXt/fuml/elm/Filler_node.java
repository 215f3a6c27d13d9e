/*
 * Produces a Box glue component, an invisible filler that takes up spare space in box-style
 * layouts.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;

import javax.swing.Box;

import ixrerix.XML_element;

public class Filler_node extends Component_node_base {

	public Filler_node(final XML_element node, final Mapper mapper, final Processor processor) {
		super(node, mapper, processor);
	}

	@Override
	public Object instantiate() {
		return Box.createGlue();
	}
}
