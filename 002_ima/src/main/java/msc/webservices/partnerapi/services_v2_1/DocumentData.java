/*
 * Serializable customer document with its bytes, read by getCustomerDocument and sent by
 * setCustomerDocument. DocumentMin has the same id and name but no category or content.
 */
package msc.webservices.partnerapi.services_v2_1;

public class DocumentData implements java.io.Serializable {
    private long documentId;
    private String name;
    private String category;
    private byte[] content;
    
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
    
    public String getCategory() {
        return category;
    }
    
    public void setCategory(String category) {
        this.category = category;
    }
    
    public byte[] getContent() {
        return content;
    }
    
    /**
     * Stores the array reference itself, so later changes to the caller's array show through this
     * object.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }
}
