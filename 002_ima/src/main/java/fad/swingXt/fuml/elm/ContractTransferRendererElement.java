/*
 * Markup node whose Swing object is a contract-transfer renderer controller, constructed with this
 * node so the controller can reach its element.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Processor;
import fad.swingXt.renderer.ContractTransferRendererController;

import ixrerix.XML_element;

public class ContractTransferRendererElement extends Renderer_node_base {
  // TODO: prevent code duplication
  public ContractTransferRendererElement(final XML_element n, final Mapper m, final Processor p) {
    super(n, m, p);
  }
  @Override
  public Object instantiate() {
    return new ContractTransferRendererController(this);
  }
}
