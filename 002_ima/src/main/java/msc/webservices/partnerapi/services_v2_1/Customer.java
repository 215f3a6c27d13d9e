/*
 * Serializable customer record read by getCustomer and written by setCustomer: id, first and last
 * name, and city, stored exactly as set.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Customer implements java.io.Serializable {
    /**
     * A String here, while bank accounts, assets and insurances use primitive long ids.
     */
    private String customerId;
    private String firstName;
    private String lastName;
    private String city;
    
    public String getCustomerId() {
        return customerId;
    }
    
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
}
