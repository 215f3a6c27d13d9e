package fad.swingXt.fuml.elm;

import fad.swingXt.decorator.filter.GrayscaleFilter;

import java.awt.image.ImageFilter;

/**
 * markup ImageFilter-type for GrayscaleFilter
 */
public class GrayscaleFilterElement extends ImageFilter {

	/**
	 * This returns a new GrayscaleFilter, not this element itself.
	 */
	public Object instantiate() {
		// Create grayscale filter
		return new GrayscaleFilter();
	}
}
