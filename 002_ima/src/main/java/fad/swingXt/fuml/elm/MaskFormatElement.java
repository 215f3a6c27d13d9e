/*
 * Turns the element's text into a MaskFormatter used as an input mask.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Node_base;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * An input mask, the element's text (e.g. ##.##.####).
 */
public class MaskFormatElement extends Node_base
{
  public MaskFormatElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }

  @Override
  public Object instantiate() {
    try {
      return new MaskFormatter(node().text());
    }
    catch (final ParseException e) {
      // A malformed mask becomes an IllegalArgumentException carrying the mask text, so the
      // failure surfaces as an unchecked error from instantiate.
      throw new IllegalArgumentException(node().text(), e);
    }
  }
}
