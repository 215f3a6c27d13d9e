/*
 * Serializable fund document returned by getFundDocumentData: id, name and raw bytes, with no
 * category. The content array is held and handed out by reference, not copied.
 */
package msc.webservices.partnerapi.services_v2_1;

public class FundDocumentData implements java.io.Serializable {
    private long documentId;
    private String name;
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
    
    public byte[] getContent() {
        return content;
    }
    
    public void setContent(byte[] content) {
        this.content = content;
    }
}
