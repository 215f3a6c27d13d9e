/*
 * SVG icon element, built the same way as IconElement, from which it inherits everything.
 */
package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * An icon of SVG art.
 */
public class SvgIconElement extends IconElement
{
  public SvgIconElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
