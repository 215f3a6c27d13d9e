/*
 * Answers every request with the same page. It builds a web contract configuration as an offer for
 * a fixed class and product, then transforms that configuration and its UI document. The UI XML is
 * returned as text/html, and the request path is read but does not change the result.
 */
package ima.server;

import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_exception;
import managed_data.Managed_ui_document;

public class IMA_serve
{
  public IMA_serve() {}
  
  public HTTP_response serve(HTTP_request request, HTTP_response response)
    throws Managed_exception
  {
    request.path_info();
    
    Managed_document doc = Managed_configuration.config_by_path("evvemex/ima/contract/1.1/config-web.xml").create();
    doc.set_value("/*/Database", "false");
    doc.set_value("/*/@type", "offer");
    doc.set_value("/*/Class", "/db/ima/Class/Wohngebaeude.xml");
    doc.set_value("/*/Produkt", "/db/ima/Product/sovag/wgv/wohngebaeude.xml");
    doc.transform();
    Managed_ui_document ui_doc = doc.create_ui_document();
    ui_doc.transform();
    
    response.content_type("text/html");
    response.body(ui_doc.toXml());
    
    return response;
  }
}
