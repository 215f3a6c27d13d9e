/*
 * Builds a table data model for a named relation of a managed document. The document is either
 * loaded from the "document" child's path or taken from the current UI document's model.
 */
package fad.swingXt.fuml.elm;

import fad.markup.Mapper;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.util.Assert;

import java.util.List;

import managed_data.ManagedRelationDescription;
import managed_data.Managed_document;
import managed_data.Managed_exception;
import managed_data.Managed_relation_list;
import managed_data.Managed_ui_document;

import net.evvemex.ida.gui.data.ManagedDocumentDataModel;

import ixrerix.XML_element;

public class DocumentDataProviderElement extends Node_base {
  public DocumentDataProviderElement(final XML_element node, final Mapper m, final Processor p) {
    super(node, m, p);
  }
  @Override
  public void init() { }
  @Override
  public Object instantiate() {
    final String document_path = node().xpath_text("document/text()");
    final String relation = node().xpath_text("relation/text()");
    try {
      final Managed_ui_document document = ui_document();
      // An empty document path means the model document of the current UI document is used; any
      // other path loads that document.
      final Managed_document md = !document_path.isEmpty() ? 
        Managed_document.load(document_path) :
          document.model_document();
      final ManagedRelationDescription info = md.configuration().getRelationInfo(relation);
      if (info != null) {
        // relation described by the document configuration
        final Managed_relation_list list = new Managed_relation_list(info, md);
        return new ManagedDocumentDataModel(list);
      }
      else {
        // A relation without configured info must resolve to a List value of the document. Any
        // other value, including null, throws a RuntimeException naming the relation.
        final Object object = md.get(relation);
        if (object instanceof List) {
          return new ManagedDocumentDataModel((List) object);            
        }
        throw new RuntimeException("invalid relation " + relation);
      }
    }
    catch (final Managed_exception e) {
      Assert.debug(e);
      return null;
    }
  }
}
