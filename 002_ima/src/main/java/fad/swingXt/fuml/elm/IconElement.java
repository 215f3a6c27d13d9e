/*
 * Builds an ImageIcon from the image that "src" names, resolved through Types.decodeImage relative
 * to this node.
 */
package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;

import javax.swing.ImageIcon;

import ixrerix.XML_element;

/**
 * An icon; "src" names its image, relative to this package.
 */
public class IconElement extends Node_base
{
  public IconElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    final String src = attr_val("src");
    // An empty "src" or a null decode result falls back to the base object instead of an icon.
    return src.isEmpty() || Types.decodeImage(src, this) == null ? super.instantiate() : new ImageIcon(Types.decodeImage(src, this));
  }
}
