package fad.swingXt.fuml.elm;


import fad.markup.Mapper;
import fad.markup.Processor;

import ixrerix.XML_element;

/**
 * The view of a PDF file.
 */
public class PdfViewElement extends Component_node_base
{
  public PdfViewElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
}
