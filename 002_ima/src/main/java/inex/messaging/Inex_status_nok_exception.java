package inex.messaging;

import fad.app.impl.dialog.Message_dialog;
import fad.swingXt.Swing;

import java.util.List;

import managed_data.Managed_exception;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.XmlDocument;

/** Exception for inex webservice responses with status NOK.
 */
public class Inex_status_nok_exception extends Managed_exception {

  private final XmlDocument server_response_dom;
  private String message;
  private boolean reset_login = false;

  public Inex_status_nok_exception (XmlDocument soap_dom) {
    // The real message is built below; getMessage returns it instead.
    super("");
    server_response_dom = soap_dom;
    build_message();
  }
  public XmlDocument response_dom() { return server_response_dom; }

  @Override public String getMessage() { return message; }

  private void build_message(){
    String status_message = "Fehler";
    // MeldungID and Text are paired by index, so every Meldung needs both in the same order.
    List message_ids = server_response_dom.xpath("//*[name()='inex:Meldung']/*[name()='inex:MeldungID']");
    for (int i = 0; i<message_ids.size(); i++) {
      //  extract the content and type from the soap response
      String error_code = ((XML_node) server_response_dom.xpath("//*[name()='inex:Meldung']/*[name()='inex:MeldungID']").get(i)).text();
      String error_text = ((XML_node) server_response_dom.xpath("//*[name()='inex:Meldung']/*[name()='inex:Text']").get(i)).text();
      status_message = status_message
        + "\n" + "error code: " + error_code
        + "\n" + "error text: " + error_text;
    }
    XML_element error = server_response_dom.xpath_elem("//*[name() = 'inex:Error']");
    // an Error element without messages requests a login reset
    if(message_ids.isEmpty() && error != null) {
      reset_login = true;
      //  extract the content and type from the soap response
      String error_code = error.xpath_text("*[name()='inex:Code']");
      String error_text = error.xpath_text("*[name()='inex:Text']");
      status_message = status_message
        + "\n" + "error code: " + error_code
        + "\n" + "error text: " + error_text;
    } else {
      // show the collected messages to the user
      Swing.dispatch_to_edt( new Message_dialog("Fehler beim Abrufen der Deep Links", status_message)::show  );
    }
    message = status_message;
  }

  public boolean get_reset_login(){
    return reset_login;
  }


}
