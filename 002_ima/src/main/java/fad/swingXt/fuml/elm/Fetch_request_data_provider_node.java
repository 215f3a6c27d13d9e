package fad.swingXt.fuml.elm;

import fad.lang.Types;
import fad.markup.Connector;
import fad.markup.Mapper;
import fad.markup.Node;
import fad.markup.Node_base;
import fad.markup.Processor;
import fad.swingXt.binding.data.Predicate;
import fad.swingXt.fuml.Grammar;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import managed_data.Managed_configuration;
import managed_data.Managed_data_model;
import managed_data.Managed_document_id;
import managed_data.Managed_fetch_request;
import managed_data.Managed_ui_document;

import ixrerix.XML_element;

/**
 * Builds a managed data model from a fetch request described by the element's "entity" and
 * "config" children, with optional "prefetch" and "query" settings. Predicate children are later
 * added to that request through a connector.
 */
public class Fetch_request_data_provider_node extends Node_base
{
  public Fetch_request_data_provider_node(final XML_element n, final Mapper m, final Processor p) {
    super(n, m, p);
  }
  @Override
  public void init() {
    register_connector(Grammar.predicates.tagname(), predicate);
    register_connector(Grammar.predicate.tagname(), predicate);
  }
  
  @SuppressWarnings("unchecked")
  public final Managed_fetch_request<Managed_document_id> createFetchRequest(XML_element node) {
    final List<?> entities = node.xpath("entity");
    final String [] entity = new String[entities.size()];
    
    for (int k=0; k < entities.size(); ++k) {
      final XML_element entity_node = (XML_element) entities.get(k);
      entity[k] = entity_node.text();
    }
    
    Managed_fetch_request.ManagedIdFetchRequest request = null;
    if (entity.length > 0) {
      request = new Managed_fetch_request.ManagedIdFetchRequest(entity);
    }
    
    final List<?> config = node.xpath("config");
    final Set<Managed_configuration> set = new HashSet<>();
    for (int k=0; k < config.size(); ++k) {
      set.add(Managed_configuration.load(((XML_element) config.get(k)).text()));
    }
    
    if (set.size() > 0)
      request = new Managed_fetch_request.ManagedIdFetchRequest(set);
    
    if (request != null) {
      // Prefetch and query are read from this node's own element, not from the node argument.
      XML_element element = node().xpath_elem("prefetch");
      if (element != null)
        request.setPrefetchingEnabled(Types.bool(element.text()));
      
      element = node().xpath_elem("query");
      if (element != null)
        request.putProperty("query", element.text());
    }
    
    return request;
  }
  @Override
  public Object instantiate() {
    try {
      final Managed_ui_document document = ui_document();
      
      @SuppressWarnings("unchecked")
      final Managed_fetch_request<Managed_document_id> fetch_request = createFetchRequest(node());
      final String id = attr_val("id");
      // With a UI document, the model keeps the request and the document's event buses. Without
      // one, the request is executed at once and the model holds the result. Any exception,
      // including a null request, makes instantiate return null.
      return (document != null) ?
        new Managed_data_model(
          fetch_request, document.persistent_store_event_bus(), document.managed_document_event_bus(), id) :
        new Managed_data_model(fetch_request.execute(), id);
    }
    catch (final Exception e) {
      return null;
    }
  }
  /**
   * Registered for both the "predicates" and "predicate" tags. It adds the child's Predicate to
   * the request held by the parent's data model.
   */
  private final static Connector predicate = (p, c) -> {
    ((Managed_fetch_request<?>)
      ((Managed_data_model) p.object()).fetch_request().get())
      .add(((Predicate) c.object()));
  };
}
