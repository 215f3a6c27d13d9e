/*
 * Builds a number formatter from the element's text, used as a DecimalFormat pattern, and on
 * connection installs the document filter named by its "accept" attribute.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.fuml.attr.TextFieldAttributes;

import java.text.DecimalFormat;

import javax.swing.text.DocumentFilter;

import ixrerix.XML_element;

public class DecimalFormatElement extends Node_base
{
  public DecimalFormatElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public void init() {
  }
  @Override
  public void on_connected(final boolean do_reflow) {
    final String filter_name = attr_val("accept");
    final DocumentFilter filter = TextFieldAttributes.filter(filter_name);
    // The filter is set only when the name resolves to a filter and is non-empty. Otherwise the
    // formatter keeps its default digits-and-dot filter.
    if ((filter != null) && (filter_name.length() > 0)) {
      ((EmptyNumberFormatter) object()).setDocumentFilter(filter);
    }
  }
  @Override
  public Object instantiate() {    
    final String pattern = node().text();
    final DecimalFormat format = new DecimalFormat(pattern);
    return new EmptyNumberFormatter(format);
  }
}
