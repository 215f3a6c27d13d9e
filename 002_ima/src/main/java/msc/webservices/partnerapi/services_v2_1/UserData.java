/*
 * Bean that getUserData answers with: the user name and the first and last names, each null until
 * its setter is called while the answer is decoded.
 */
package msc.webservices.partnerapi.services_v2_1;

public class UserData implements java.io.Serializable {
    private String userName;
    private String firstName;
    private String lastName;
    
    public String getUserName() {
        return userName;
    }
    
    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getFirstName() {
        return firstName;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
