package ima.controller;

import fad.app.IApplicationWindow;
import fad.app.impl.Application;

import ixrerix.XML_element;
import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;

import managed_data.Managed_document;
import managed_data.Managed_document_id;

/**
 * The document of the product editor page: the product being edited is its element Product, the
 * credentials for the product server its fields Username and Password. A product has its fields
 * as child elements (Name, ...), its key on the product server as the attribute id, and the lists
 * AssetParameters/AssetParameter[@name][@value], Completions/Completion[@name],
 * Packages/Package[@name] with their Question[@text], References/Reference[@id][@relation].
 * The edits take their values from the action's parameters; a position (1 for the first) is the
 * parameter "index", the package of a question "package". The product server is at the setting
 * ima.product.url: a product is read (GET) and written (PUT) as &lt;url&gt;&lt;id&gt;, with basic
 * authentication.
 */
public class ProductEditor extends Managed_document {

    public ProductEditor(Managed_document_id id) {
        super(id);
    }

    private XML_element product() {
        return child(xml_root_element(), "Product");
    }

    private static XML_element child(XML_element parent, String name) {
        XML_element child = parent.xpath_elem(name);
        return child != null ? child : parent.append_element(name);
    }

    private static String parameter(Map<Object, Object> parameters, String name) {
        Object value = parameters.get(name);
        return value == null ? "" : value.toString().trim();
    }

    private static XML_element at(XML_element list, Map<Object, Object> parameters, String name) {
        List<XML_element> children = list.child_elements();
        return children.get(Integer.parseInt(parameter(parameters, name)) - 1);
    }

    private XML_element add(String list, String name, Map<Object, Object> parameters, String... attributes) {
        XML_element element = child(product(), list).append_element(name);
        for (String attribute : attributes)
            element.attr_val(attribute, parameter(parameters, attribute));
        setChanged();
        return element;
    }

    private void remove(XML_element list, Map<Object, Object> parameters) {
        list.remove_child(at(list, parameters, "index"));
        setChanged();
    }

    public void addAssetParameterToProduct(Map<Object, Object> parameters) {
        add("AssetParameters", "AssetParameter", parameters, "name", "value");
    }

    public void removeAssetParameterFromProduct(Map<Object, Object> parameters) {
        remove(child(product(), "AssetParameters"), parameters);
    }

    public void addCompletionToProduct(Map<Object, Object> parameters) {
        add("Completions", "Completion", parameters, "name");
    }

    public void removeCompletionFromProduct(Map<Object, Object> parameters) {
        remove(child(product(), "Completions"), parameters);
    }

    /**
     * Adds an empty package.
     */
    public void addPackageToProduct() {
        child(product(), "Packages").append_element("Package").attr_val("name", "");
        setChanged();
    }

    public void removePackageFromProduct(Map<Object, Object> parameters) {
        remove(child(product(), "Packages"), parameters);
    }

    public void addQuestionToPackage(Map<Object, Object> parameters) {
        at(child(product(), "Packages"), parameters, "package").append_element("Question")
                .attr_val("text", parameter(parameters, "text"));
        setChanged();
    }

    public void removeQuestionFromPackage(Map<Object, Object> parameters) {
        remove(at(child(product(), "Packages"), parameters, "package"), parameters);
    }

    /**
     * Adds a reference to the document of the parameter "reference" under the parameter
     * "relation".
     */
    public void addReferenceToProduct(Map<Object, Object> parameters) {
        XML_element reference = add("References", "Reference", parameters, "relation");
        reference.attr_val("id", parameter(parameters, "reference"));
    }

    public void removeReferenceFromProduct(Map<Object, Object> parameters) {
        remove(child(product(), "References"), parameters);
    }

    /**
     * Takes each text parameter (but those starting with "__", which the program adds): Username
     * and Password as the editor's, "id" as the product's key, "@name" as the product's attribute,
     * any other as the product's field of that name.
     */
    public void submitChangesOnProduct(Map<Object, Object> parameters) {
        for (Map.Entry<Object, Object> parameter : parameters.entrySet()) {
            String name = parameter.getKey().toString();
            if (name.startsWith("__") || !(parameter.getValue() instanceof String))
                continue;
            String value = (String) parameter.getValue();
            if (name.equals("Username") || name.equals("Password"))
                child(xml_root_element(), name).setText(value);
            else if (name.equals("id"))
                product().attr_val("id", value);
            else if (name.startsWith("@"))
                product().attr_val(name.substring(1), value);
            else
                child(product(), name).setText(value);
        }
        setChanged();
    }

    private String product_xml() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + product().serialize();
    }

    /**
     * Puts the product's XML on the clipboard.
     */
    public void exportXml() {
        StringSelection xml = new StringSelection(product_xml());
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(xml, xml);
    }

    /**
     * Writes the product's XML to the file that the user chooses; nothing where the user cancels.
     */
    public void storeAsFile() throws IOException {
        IApplicationWindow[] windows = Application.getWindowManager().getWindows();
        Component parent = windows.length > 0 ? windows[0].getComponent() : null;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Produkt speichern");
        if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION)
            Files.writeString(chooser.getSelectedFile().toPath(), product_xml());
    }

    /**
     * @return the stored user name for the product server, "" where there is none
     */
    public String getUsername() {
        return (String) get("Username", true);
    }

    /**
     * @return the stored password for the product server, "" where there is none
     */
    public String getPassword() {
        return (String) get("Password", true);
    }

    private HttpURLConnection connect(String user_name, String password) throws IOException {
        String base = System.getProperty("ima.product.url", "http://localhost:8083/products/");
        HttpURLConnection connection = (HttpURLConnection) new URL(base + product().attr_val("id")).openConnection();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                .encodeToString((user_name + ":" + password).getBytes(StandardCharsets.UTF_8)));
        return connection;
    }

    /**
     * @return whether the product server took the call; false where it refused the user or password
     * @throws IOException where the server failed otherwise
     */
    private static boolean taken(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
            return false;
        if (status / 100 != 2)
            throw new IOException("Der Produktserver antwortet " + status + " " + connection.getResponseMessage());
        return true;
    }

    /**
     * Replaces the product by the product server's copy of it. (It stands in the place of the
     * DynaBean's get of a mapped property, which the editor does not have.)
     *
     * @return false where the server refused the user or password
     */
    @Override
    public Boolean get(String user_name, String password) {
        try {
            return get_product(user_name, password);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private boolean get_product(String user_name, String password) throws IOException {
        HttpURLConnection connection = connect(user_name, password);
        if (!taken(connection))
            return false;
        XmlDocument copy;
        try (InputStream in = connection.getInputStream()) {
            copy = Xml.load(in, Xml.DocumentType.JAXP_TREE);
        }
        xml_root_element().remove_child(product());
        xml_root_element().append_child(copy.getRootElement());
        setChanged();
        return true;
    }

    /**
     * Sends the product to the product server, which keeps it under its id.
     *
     * @return false where the server refused the user or password
     */
    public boolean send(String user_name, String password) throws IOException {
        HttpURLConnection connection = connect(user_name, password);
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(product_xml().getBytes(StandardCharsets.UTF_8));
        }
        return taken(connection);
    }
}
