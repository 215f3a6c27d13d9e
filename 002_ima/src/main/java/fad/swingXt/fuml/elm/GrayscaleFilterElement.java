/*
 * Lets markup declare a grayscale image filter; each instantiation returns a new GrayscaleFilter.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.decorator.filter.GrayscaleFilter;

import ixrerix.XML_element;

/**
 * markup ImageFilter-type for GrayscaleFilter
 */
public class GrayscaleFilterElement extends Node_base {

	public GrayscaleFilterElement(final XML_element node, final Mapper m, final Processor p) {
		super(node, m, p);
	}

	/**
	 * Has no init override, so no attribute or child connectors are registered by this class.
	 */
	public Object instantiate() {
		// Create grayscale filter
		return new GrayscaleFilter();
	}
}
