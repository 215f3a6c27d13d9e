package msc.webservices.partnerapi.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Replacement of the remote PartnerAPI v2.1 service, which is not here: a small SOAP 1.1 (rpc/encoded) server on this
 * machine's loopback address for the operations that the client's runs and tests call: loginData, setCustomer,
 * getCustomers, getCustomer, deleteCustomer and logout. It knows one account (user and password given to it), keeps
 * the customers in memory, lists all of them whatever the filters, and answers a wrong login, an unknown session,
 * customer or operation with a SOAP fault.
 *
 * Start: java msc.webservices.partnerapi.server.PartnerAPI_server [port [user password]]
 */
public class PartnerAPI_server {
    static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    static final String SOAP_ENC = "http://schemas.xmlsoap.org/soap/encoding/";
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    static final String XSD = "http://www.w3.org/2001/XMLSchema";
    static final String XMLNS = "http://www.w3.org/2000/xmlns/";
    static final String[] CUSTOMER_FIELDS = { "customerId", "firstName", "lastName", "city" };
    static final String[] CUSTOMER_MIN_FIELDS = { "customerId", "firstName", "lastName" };

    private final String user;
    private final String password;
    private final HttpServer server;
    private final Set<String> sessions = new HashSet<>();
    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    private int last_customer_id;

    public PartnerAPI_server(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the client, e.g. http://127.0.0.1:8080/PartnerAPI_V2_1 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/PartnerAPI_V2_1";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Document answer;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
            Element operation = elements(body).get(0);
            List<Element> args = elements(operation);
            answer = factory.newDocumentBuilder().newDocument();
            Element value = answer(answer, operation.getNamespaceURI(), operation.getLocalName());
            call(operation.getLocalName(), args, value);
        }
        catch (Exception e) {
            status = 500;
            answer = fault(e.getMessage() != null ? e.getMessage() : e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(out));
        }
        catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Runs one operation on its arguments and writes its answer into value. */
    private void call(String operation, List<Element> args, Element value) {
        if (operation.equals("loginData")) {
            if (!user.equals(text(args.get(0))) || !password.equals(text(args.get(1))))
                throw new IllegalArgumentException("Login refused: wrong user name or password");
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            simple(value, "string", session);
            return;
        }
        String session = text(args.get(0));
        if (!sessions.contains(session))
            throw new IllegalStateException("Not logged in: " + session);
        switch (operation) {
        case "logout":
            sessions.remove(session);
            result(value, "Logged out", session);
            break;
        case "setCustomer": {
            Map<String, String> customer = fields(args.get(1), CUSTOMER_FIELDS);
            String id = customer.get("customerId");
            if (id == null || id.isEmpty())
                customer.put("customerId", id = String.valueOf(++last_customer_id));
            else
                customer(id);
            customers.put(id, customer);
            result(value, "Customer stored", id);
            break;
        }
        case "getCustomers":
            value.setAttributeNS(XSI, "xsi:type", "soapenc:Array");
            value.setAttributeNS(SOAP_ENC, "soapenc:arrayType", "ns:CustomerMin[" + customers.size() + "]");
            for (Map<String, String> customer : customers.values())
                bean(add(value, "item"), "CustomerMin", customer, CUSTOMER_MIN_FIELDS);
            break;
        case "getCustomer":
            bean(value, "Customer", customer(text(args.get(1))), CUSTOMER_FIELDS);
            break;
        case "deleteCustomer": {
            String id = text(args.get(1));
            customer(id);
            customers.remove(id);
            simple(value, "string", id);
            break;
        }
        default:
            throw new UnsupportedOperationException("Unknown operation: " + operation);
        }
    }

    private Map<String, String> customer(String id) {
        Map<String, String> customer = customers.get(id);
        if (customer == null)
            throw new IllegalArgumentException("No customer " + id);
        return customer;
    }

    /** The fields of an encoded bean argument, which may stand apart as a multi-reference. */
    private static Map<String, String> fields(Element bean, String[] names) {
        Map<String, String> fields = new LinkedHashMap<>();
        bean = resolve(bean);
        for (String name : names) {
            Element field = child(bean, name);
            fields.put(name, field == null ? null : text(field));
        }
        return fields;
    }

    private static Element resolve(Element element) {
        String href = element.getAttribute("href");
        if (href.startsWith("#"))
            for (Element e : elements((Element) element.getParentNode().getParentNode()))
                if (href.substring(1).equals(e.getAttribute("id")))
                    return e;
        return element;
    }

    /** The text of an argument, null where it is nil. */
    private static String text(Element element) {
        element = resolve(element);
        return "true".equals(element.getAttributeNS(XSI, "nil")) ? null : element.getTextContent();
    }

    private static List<Element> elements(Element parent) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                result.add((Element) n);
        return result;
    }

    private static Element child(Element parent, String local_name) {
        for (Element e : elements(parent))
            if (local_name.equals(e.getLocalName()))
                return e;
        return null;
    }

    private static Element add(Element parent, String name) {
        return (Element) parent.appendChild(parent.getOwnerDocument().createElementNS(null, name));
    }

    private static void simple(Element value, String xsd_type, String text) {
        value.setAttributeNS(XSI, "xsi:type", "xsd:" + xsd_type);
        if (text == null)
            value.setAttributeNS(XSI, "xsi:nil", "true");
        else
            value.setTextContent(text);
    }

    private static void bean(Element value, String type, Map<String, String> fields, String[] names) {
        value.setAttributeNS(XSI, "xsi:type", "ns:" + type);
        for (String name : names)
            simple(add(value, name), "string", fields.get(name));
    }

    private static void result(Element value, String message, String id) {
        value.setAttributeNS(XSI, "xsi:type", "ns:Result");
        simple(add(value, "success"), "boolean", "true");
        simple(add(value, "message"), "string", message);
        simple(add(value, "id"), "string", id);
    }

    /** An envelope holding operationResponse/return, which is handed back to be filled. */
    private static Element answer(Document doc, String namespace, String operation) {
        Element envelope = envelope(doc);
        Element response = (Element) envelope.getFirstChild().appendChild(doc.createElementNS(namespace, "ns:" + operation + "Response"));
        response.setAttributeNS(SOAP_ENV, "soapenv:encodingStyle", SOAP_ENC);
        return add(response, "return");
    }

    private static Element envelope(Document doc) {
        Element envelope = (Element) doc.appendChild(doc.createElementNS(SOAP_ENV, "soapenv:Envelope"));
        envelope.setAttributeNS(XMLNS, "xmlns:soapenc", SOAP_ENC);
        envelope.setAttributeNS(XMLNS, "xmlns:xsi", XSI);
        envelope.setAttributeNS(XMLNS, "xmlns:xsd", XSD);
        envelope.appendChild(doc.createElementNS(SOAP_ENV, "soapenv:Body"));
        return envelope;
    }

    private static Document fault(String message) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element fault = (Element) envelope(doc).getFirstChild().appendChild(doc.createElementNS(SOAP_ENV, "soapenv:Fault"));
            add(fault, "faultcode").setTextContent("soapenv:Server");
            add(fault, "faultstring").setTextContent(message);
            return doc;
        }
        catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        PartnerAPI_server server = new PartnerAPI_server(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 2 ? args[1] : "partner", args.length > 2 ? args[2] : "partner");
        System.out.println("PartnerAPI replacement at " + server.url());
    }
}
