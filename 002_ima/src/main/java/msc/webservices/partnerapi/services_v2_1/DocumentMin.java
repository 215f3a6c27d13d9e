/*
 * Serializable short form of a document, with id and name, in which getCustomerDocuments lists
 * documents without their content.
 */
package msc.webservices.partnerapi.services_v2_1;

public class DocumentMin implements java.io.Serializable {
    private long documentId;
    private String name;
    
    public long getDocumentId() {
        return documentId;
    }
    
    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
