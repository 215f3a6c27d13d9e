/*
 * Wraps an INEX error element in an exception whose message is built from the element's inex:Code
 * and inex:Text values plus a fixed German hint.
 */
package inex.messaging.token;

import managed_data.Managed_exception;

import ixrerix.XML_element;

public class Inex_token_message_exception extends Managed_exception {

    private final XML_element error_element;

    public Inex_token_message_exception(XML_element error_element) {
        // The empty text passed to the superclass is never shown, because getMessage is
        // overridden.
        super("");
        this.error_element = error_element;
    }

    /**
    * Builds the message from the error element on every call.
    */
    @Override
    public String getMessage() {
        return message();
    }
    private String message() {
        // Only the first match of each path is used; the lines are joined with newlines in the
        // order code, text, hint.
        String error_code = error_element.xpath("//*[name()='inex:Code']").get(0).text();
        String error_text = error_element.xpath("//*[name()='inex:Text']").get(0).text();

        String result = "Fehler beim Abruf des Security Tokens" + "\n" + "error code: " + error_code;
        result += "\n" + "error text: " + error_text;

        result += "\n" + "Bitte die Lizenz im IMA erneut abrufen. Tritt der Fehler weiterhin auf bitte den technischen Support kontaktieren.";
        
        return result;
    }
}
