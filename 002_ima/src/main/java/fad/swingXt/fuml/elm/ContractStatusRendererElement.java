/*
 * Markup node whose Swing object is a contract-status renderer controller, constructed with this
 * node so the controller can reach its element.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.renderer.ContractStatusRendererController;

import ixrerix.XML_element;

public class ContractStatusRendererElement extends Renderer_node_base {
  // TODO: prevent code duplication
  public ContractStatusRendererElement(final XML_element n, final Mapper m, final Processor p) {
    super(n, m, p);
  }
  @Override
  public Object instantiate() {
    return new ContractStatusRendererController(this);
  }
}
