package inex.messaging;

import fad.app.error.Error_support;
import fad.messaging.Messaging_handler_base;
import fad.timemachine.INTimeMachine;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import managed_data.Managed_context;
import managed_data.Managed_exception;
import managed_data.Persistent_store;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.XML_writer;
import ixrerix.Xml;
import ixrerix.XmlDocument;

/**
 * attachments holds the raw parts of the last response, keyed by Content-ID. Each
 * get_server_message call replaces them.
 */
public class Inex_mtom_message_handler extends Messaging_handler_base {

  private final HashMap<String, byte[]> attachments = new HashMap<>();

  private static INTimeMachine tm;
  private static Persistent_store pstore;

  /**
   * Used both in the request body and in getContentType, so both always announce the same
   * boundary.
   */
  private static final String BOUNDARY = "----=_Part_42069_valorantisbetterthancsgo";

  /**
   * building up a request to the inex webservice
   * @param element_name the name of the webservice function that should be called
   * @param header header part of the soap request, ie token and user
   * @param body body part of the soap request, ie the parameters required for the specific function call
   * @return the complete MTOM request
   */
  public String inex_mtom_request_message(String element_name, String header, String body) throws IOException {
    // Create a new StringWriter to hold the XML string
    StringWriter request_string = new StringWriter();
    //create a new XML-writer which will write the SOAP/MTOM envelope directly into the Stringwriter we just created
    XML_writer writer = new XML_writer(request_string);
    // Must agree with the charset declared in the root part headers below.
    writer.setEncoding("UTF-8");
    // start of the 1st mtom mime part where the root-document is stored
    writer.write_xml_string( "\r\n" + "--" + BOUNDARY + "\r\n" +
      "Content-Type: application/xop+xml; charset=UTF-8; type=\"text/xml\"" + "\r\n" +
      "Content-Transfer-Encoding: 8bit" + "\r\n" +
      "Content-ID: <rootpart@root.example>" + "\r\n" + "\r\n");
    // start writing the XML
    writer.writeStartDocument();
    writer.writeXMLDeclaration();
    // add the Message Element
    // Message Element is the Root Element of the MTOM-Document
    writer.writeStartElement("Message");
    writer.writeAttributeString("xmlns:inex", "http://messaging.example");
    writer.writeAttributeString("xmlns", "http://messaging.example");
    // add header, omitted when empty
    if (!header.isEmpty()) {
      writer.writeStartElement("Header");
      writer.write_xml_string(header);
      writer.writeEndElement();
    }
    // add body
    writer.writeStartElement("Body");
    writer.writeStartElement(element_name);
    writer.writeStartElement("Request");
    writer.write_xml_string(body);
    writer.writeEndElement();//end Request Element
    writer.writeEndElement();//end <service>Request Element
    writer.writeEndElement();//end Body Element
    writer.writeEndElement();//end Message Element
    // The trailing "--" closes the multipart body, so the request carries only the root part.
    writer.write_xml_string("\r\n" + "--" + BOUNDARY + "--");
    return request_string.toString();
  }


  /**
   * constructs the inex webservice request body for the getShipment service
   * @param deal_id inex dealid for which the deeplinks should be retrieved
   * @return a string matching the inex specifications as a request for the getShipment service
   */
  public String get_shipment_request_string(String deal_id) throws IOException {
    // Create a new StringWriter to hold the XML string
    StringWriter request_string = new StringWriter();
      // Create a new XMLWriter
      XML_writer writer = new XML_writer(request_string);
      writer.writeStartElement("Version");writer.write_xml_string("1.0.0.0");writer.writeEndElement();
      writer.writeStartElement("ConsumerID");writer.write_xml_string("ACME");writer.writeEndElement();
      writer.writeStartElement("ID");writer.write_xml_string(deal_id);writer.writeEndElement();
    return request_string.toString();
  }


  /**
   * general processing step for incoming mtom messages from the inex webservice
   * dissects the server response into soap dom and raw document data, checks for Status NOK.
   * if all goes well, returns a soap dom representation, from which the raw data can be fetched using the doc ids
   * @param out_message
   * @return XmlDocument a soap dissected dom representation of the service response
   */
  public XmlDocument get_server_message(String out_message) throws IOException, Inex_status_nok_exception {
    // Without this, attachments from an earlier response would be stored again by
    // create_attachments_in_temp_dir.
    attachments.clear();   // clear the attachments from any previous server response

    XmlDocument server_message = dissect_response(message_in_bytes(out_message));
    if (server_message == null) throw new IOException("response content type has no quoted multipart boundary");
    // Requires a boundary in the response content type and at least one inex:StatusID element.
    // Only the first StatusID is checked.
    if ( "NOK".equals(((XML_node)server_message.xpath("//*[name()='inex:StatusID']").get(0)).text()) ){
      throw new Inex_status_nok_exception(server_message);
    }
    return server_message;
  }

  /**
  * @param outMessage
  * @return the resulting byte content of the HTTP request
  */
  @Override public byte[] message_in_bytes (String outMessage) throws IOException {

    transport().set_user_agent("Apache-HttpClient/4.1.1 (java 1.5)");

    // These headers are set on every call, before super sends the message.
    putProperty ( "Accept-Encoding", "gzip,deflate");
    putProperty ( "SOAPAction", "\"urn:getShipment\"");
    putProperty ( "MIME-Version", "1.0");
    putProperty ( "Host", "messaging.example");
    putProperty ( "Connection", "Keep-Alive");
    return super.message_in_bytes (outMessage);
  }

  @Override public String getContentType () {
    // start must equal the Content-ID of the root part written in inex_mtom_request_message.
    return "multipart/related; type=\"application/xop+xml\"; start=\"<rootpart@root.example>\"; start-info=\"text/xml\"; boundary=\"" + BOUNDARY + "\"";
  }

  /**
   * dissecting the webservice response, separating root document from attachment documents
   * @param out_message
   * @return the root document, or null if the response has no boundary
   */
  private XmlDocument dissect_response ( byte[] out_message  ) throws IOException {

    // reading sections that were delimited by the mime boundary.
    // each part consists of one header and one content section
    String content_type = transport().getContentType();
    // The boundary comes from the response's own content type, not from BOUNDARY, and it must be
    // quoted.
    Matcher m = Pattern.compile ( "boundary=\"([^\"]+)\"").matcher( content_type);
    if (! m.find() ) return null;
    List<byte[]> parts = split_response ( out_message, m.group(1));

    // splitting root in header and content part
    List<byte[]> header_body = split_content_and_header( parts.get(0));
    byte [] root_document = header_body.get(1);
    XmlDocument inex_server_message = Xml.load( new String(root_document, StandardCharsets.UTF_8), Xml.DocumentType.JAXP_TREE);
    // store attachments byte arr in attachment map as <ID,byte[]>
    for(int i=1; i <= parts.size()-2; i++){
      List<byte[]> ex_part = split_content_and_header(parts.get(i));
      String header_str = new String(ex_part.get(0), StandardCharsets.UTF_8);
      // The first <...> value in the part headers becomes the key. It must match a "cid:" href in
      // the root document.
      String id_str = header_str.substring ( header_str.indexOf ( "<") + 1, header_str.indexOf ( ">" ));
      attachments.put( id_str, ex_part.get( 1));
    }
    return inex_server_message;
  }

  public HashMap<String,String> create_attachments_in_temp_dir(final XmlDocument server_message){
    // tm and pstore are static and created lazily on first use, so all instances share them.
    if(tm == null){ tm = INTimeMachine.getInstance(); }
    if(pstore == null){ pstore = Managed_context.getDefaultContext().getDefaultPersistentStore(); }

    HashMap<String, String> temp_mapping_for_created_transfers = new HashMap<>();
    int counter = 0;
    // HashMap order is unspecified, so the counter suffixes do not follow document order.
    for ( String attachment_id : attachments.keySet() ) {
      try {
        //extract the content and the type from the soap response
        XML_element document = server_message.xpath_elem("//Document[Data/*/@href = 'cid:" + attachment_id + "']");
        String deal_id = document.parent().xpath_text("*[name() = 'inex:ID']");

        String transfer_id;
        // All attachments of one deal share one Transfer id. The counter keeps their identifiers
        // distinct, for example "T1;0", "T1;1", "T2;2".
        if ( temp_mapping_for_created_transfers.containsKey ( deal_id ) ) {
          transfer_id = temp_mapping_for_created_transfers.get ( deal_id );
        } else {
          transfer_id = pstore.createId ( "Transfer" ).absolute_id ();
        }
        temp_mapping_for_created_transfers.putIfAbsent ( deal_id, transfer_id );
        String attachment_type = "inex." + server_message.xpath_text("//Document[Data/*/@href = 'cid:" + attachment_id + "']/Type");// the type of the document
        String identifier = transfer_id + ";" + counter;// file identifier
        // transferring the attachments data to a temp dir link
        ByteArrayInputStream byte_array_input_stream = new ByteArrayInputStream(attachments.get(attachment_id));
        // On IOException or Managed_exception the attachment is reported and skipped. It gets no
        // TM_identifier and the counter does not advance, but its deal id stays in the mapping.
        tm.checkIn( byte_array_input_stream, identifier, attachment_type);
        byte_array_input_stream.close();
        // enhancing the soap document representation with a pointer to the stored file identifier in the temp directory
        document.append_element("TM_identifier").setText( identifier);
        counter++;
      } catch ( IOException|Managed_exception e ) { Error_support.report ( e ); }
    }
    return temp_mapping_for_created_transfers;
  }


  private List<byte[]> split_response( byte[] out_message, String boundary) {
    // Including the CRLF before "--" keeps it out of the preceding part's content.
    return split_byte_arr_on_delimiter(out_message, ("\r\n" + "--" + boundary).getBytes(), false);
  }

  private List<byte[]> split_content_and_header(byte[] response) {
    // With single set, only the first blank line splits, so blank lines inside the content are
    // kept.
    return split_byte_arr_on_delimiter( response,"\r\n\r\n".getBytes(), true);
  }

  /**
   * Splits a byte array in a list of subarrays on a specific delimiter byte sequence
   * @param input_arr
   * @param delimiter
   * @param single stop after the first split
   * @return a list of arrays, one for each slice that was enclosed in delimiters
   */
  public List<byte[]> split_byte_arr_on_delimiter( byte[] input_arr, byte[] delimiter, boolean single){
    // For "a,b," split on ",", the result is ["a","b",""]. The tail after the last match is always
    // added. With no match, the whole input is returned as one element. An empty delimiter returns
    // an empty list.
    List<byte[]> split_arr_list = new LinkedList<>();
    if(delimiter.length == 0) { return split_arr_list; }
    int read_pos_last_delimiter_end = 0;
    // This bound keeps i + x inside input_arr. An input shorter than the delimiter skips the loop.
    delimiter_loop: for(int i = 0; i < input_arr.length - delimiter.length + 1; i++){
      //check if the data matches the delimiter...
      for(int x = 0; x < delimiter.length; x++){
        if(input_arr[i + x] != delimiter[x]) continue delimiter_loop; //continues for loop at level i
      }
      // if one or more bytes are between the delimiters, grab them
      if(read_pos_last_delimiter_end != i){
        split_arr_list.add(Arrays.copyOfRange(input_arr, read_pos_last_delimiter_end, i));
        read_pos_last_delimiter_end = i + delimiter.length;
        if(single) break delimiter_loop;
      }
      read_pos_last_delimiter_end = i + delimiter.length;
      i = read_pos_last_delimiter_end - 1; // continue searching after this delimiter
    }
    split_arr_list.add(Arrays.copyOfRange(input_arr, read_pos_last_delimiter_end, input_arr.length));
    return split_arr_list;
  }

}
