/*
 * Carries a person as a bean registered in the stub. Axis reads and writes its three properties
 * through the getter and setter pairs, and each stays null until it is set.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Person implements java.io.Serializable {
    private String personId;
    private String firstName;
    private String lastName;
    
    public String getPersonId() {
        return personId;
    }
    
    public void setPersonId(String personId) {
        this.personId = personId;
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
