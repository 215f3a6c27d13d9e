/*
 * Obtains security tokens along two routes. getToken returns the token stored on the
 * configuration; when that token is missing or invalid, or the configuration reports the user as
 * invalid, it builds a request through a handler from the configuration, reads the identifier and
 * expiry from the reply and stores the new token back. request_deeplink_token checks its inputs,
 * fills a request template, sends it through the tokenServerMessageHandler bean and reads the SOAP
 * reply, first for a fault and then for a token. Both routes reset the transport before sending.
 */
package inex.messaging.token;

import fad.app.impl.Application;
import fad.messaging.IMA_msg_handler;
import fad.messaging.sync.ISynchronizeManager;
import fad.token.Token;
import fad.token.TokenManager;
import fad.token.TokenRequestException;
import fad.util.SystemUtil;

import fusion.lang.Objects;
import fusion.lang.Strings;

import inex.messaging.Inex_message_handler;
import inex.messaging.Inex_messaging_configuration;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.tree.tiny.TinyElementImpl;
import net.sf.saxon.type.Type;

import ixrerix.Entities;
import ixrerix.XML_node;
import ixrerix.Xml;
import ixrerix.XmlDocument;
import ixrerix.saxon.Tiny_node;

public final class Inex_token_manager {

    /**
     * Holds the cached token; getToken reads it there and replaces it there, so callers sharing
     * this configuration see the same token.
     */
    private final Inex_messaging_configuration configuration;

    public Inex_token_manager(Inex_messaging_configuration configuration) {
        this.configuration = configuration;
    }

    public Inex_messaging_configuration configuration() {
        return configuration;
    }

    public Token getToken() throws Exception {
        Token token = configuration.getToken();
        // Any one failing condition forces a new request; otherwise the cached token is returned
        // unchanged.
        if (token == null || !token.isValid() || !configuration.is_user_valid()) {
            token = create_token_request_message();
            configuration.setToken(token);
        }
        return token;
    }

    private Token create_token_request_message() throws Exception {
        Inex_message_handler inex_message_handler = configuration.create_token_message_handler();
        String msg = inex_message_handler.inex_token_request_message(configuration.getUser());
        return requestNewToken(inex_message_handler, msg);
    }

    private Token requestNewToken(Inex_message_handler inex_message_handler,
            String message) throws Exception {
        
        // reset the transport before requesting the token
        inex_message_handler.transport().reset();
        XmlDocument token_doc = inex_message_handler.inex_token_message(message);
        return create_new_token(token_doc);
    }

    private Token create_new_token(XmlDocument tokenDoc) throws Exception {
        // Matching on name() compares the literal qualified name, so these elements must carry the
        // prefix inex in the reply.
        String token = tokenDoc.xpath_text("//*[name()='inex:Identifier']");
        String validDateStr = tokenDoc.xpath_text("//*[name()='inex:Expires']");

        Date date = Token.decodeDate(validDateStr);
        return new Token(token, date);
    }

    public Token request_deeplink_token(String user_name,
            String password,
            String token_type) throws IOException {

        XmlDocument result = requestServer(user_name, password, token_type);
        // The fault check runs first, so a SOAP fault surfaces with its mapped message rather than
        // as the generic invalid-result error.
        evalErrorResult(result);

        return evalSuccessResult(result);
    }

    private XmlDocument requestServer(String user_name,
            String password,
            String token_type) throws IOException {

        // Empty inputs are rejected here, before the transport is touched.
        if (Strings.isEmpty(user_name)) {
            throw new TokenRequestException("Bitte geben Sie einen Benutzernamen ein.", true);
        }

        if (Strings.isEmpty(password)) {
            throw new TokenRequestException("Bitte geben Sie ein Passwort ein.", true);
        }

        if (Strings.isEmpty(token_type)) {
            throw new TokenRequestException("Bitte geben Sie einen Typ an.", true);
        }

        // Joins "IMA", the vendor and the device id with "-"; for example, vendor v and device d
        // give IMA-v-d.
        String client_id = jcorekit.text.StringBuilder.separator("-")
                .omitRecurringSeparators()
                .join("IMA", Application.getInstance().getVendor(), ISynchronizeManager.deviceId);

        // Placeholders 0 to 3 of the template receive the user, password, client id and token type
        // in that order; only user and password are XML-escaped.
        String request_xml
                = MessageFormat.format(SystemUtil.getResourceAsString(TokenManager.class, "request_token.xml"),
                        Entities.XML.escape(user_name), Entities.XML.escape(password), client_id, token_type);

        IMA_msg_handler message_handler
                = (IMA_msg_handler) Objects.cast(Application.getInstance().getBean("tokenServerMessageHandler"));

        // reset the transport before retrieving the token
        message_handler.transport().reset();

        return Xml.createDocument(message_handler.message(request_xml));
    }

    private void evalErrorResult(XmlDocument result) throws IOException {
        XML_node error_element = nsQuery(result, "/soapenv:Envelope/soapenv:Body/soapenv:Fault");
        if (error_element != null) {
            String fault_string = error_element.xpath_text("faultstring");
            String fault_code = error_element.xpath_text("faultcode");
            String message;
            // Only these two codes get fixed German texts; any other code passes the server's
            // faultstring on.
            switch (fault_code) {
                case "INVALID_USER":
                    message = "Der Benutzer konnte nicht gefunden werden.";
                    break;
                case "INVALID_PASSWORD":
                    message = "Das Passwort ist falsch.";
                    break;
                default:
                    message = fault_string;
                    break;
            }
            throw new TokenRequestException(message, true);
        }
    }

    private Token evalSuccessResult(XmlDocument result) throws IOException {

        XML_node success_element = nsQuery(result, "/soapenv:Envelope/soapenv:Body/wst:RequestSecurityTokenResponse");
        if (success_element == null) {
            throw new TokenRequestException("Invalid result from server");
        }

        XML_node token_node = nsQuery(success_element, "wst:RequestedSecurityToken/wsc:SecurityContextToken/wsc:Identifier");
        String token_id = token_node == null ? null : token_node.text();
        if (Strings.isEmpty(token_id)) {
            throw new TokenRequestException("Could not retrieve token from server. Invalid result?");
        }

        try {
            // If wst:Lifetime/wsu:Expires is absent, nsQuery returns null and text() fails inside
            // this try, so that case is also reported as a missing expiration date.
            Date date = Token.decodeDate(nsQuery(success_element, "wst:Lifetime/wsu:Expires").text());
            return new Token(token_id, date);

        } catch (Exception ex) {
            throw new TokenRequestException("Could not retrieve token expiration date from server", ex);
        }
    }

    /**
     * Evaluates a namespace-aware XPath with the prefixes of TokenManager.NAMESPACES and returns
     * the first matching node wrapped, or null. The node must be a Tiny_node because its Saxon
     * NodeInfo is the context. Elements are wrapped through the TinyElementImpl overload, and an
     * invalid expression is rethrown unchecked.
     */
    private static XML_node nsQuery(XML_node node, String xPath) {
        try {
            NodeInfo el = (NodeInfo) Xml.evalXPath(xPath, ((Tiny_node) node).getNodeInfo(), XPathConstants.NODE, TokenManager.NAMESPACES);
            if (el == null) {
                return null;
            }
            return el.getNodeKind() == Type.ELEMENT ? Tiny_node.wrap((TinyElementImpl) el) : Tiny_node.wrap(el);
        } catch (XPathExpressionException ex) {
            throw new RuntimeException(ex);
        }
    }
}
