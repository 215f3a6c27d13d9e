/*
 * Bean that each set operation of the stub returns, as do logout and getLoginStatus: a success
 * flag that defaults to false, a message and an id.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Result implements java.io.Serializable {
    private boolean success;
    private String message;
    private String id;
    
    public boolean isSuccess() {
        return success;
    }
    
    public void setSuccess(boolean success) {
        this.success = success;
    }
    
    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }
}
