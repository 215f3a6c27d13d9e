/*
 * Serializable depot position returned by getCustomerDepotposition: numeric id, depot number, ISIN
 * and amount.
 */
package msc.webservices.partnerapi.services_v2_1;

public class Depotposition implements java.io.Serializable {
    private long id;
    private String depotNumber;
    private String isin;
    /**
     * A plain double with no range check, so zero or negative values are kept as set.
     */
    private double amount;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getDepotNumber() {
        return depotNumber;
    }
    
    public void setDepotNumber(String depotNumber) {
        this.depotNumber = depotNumber;
    }
    
    public String getIsin() {
        return isin;
    }
    
    public void setIsin(String isin) {
        this.isin = isin;
    }
    
    public double getAmount() {
        return amount;
    }
    
    public void setAmount(double amount) {
        this.amount = amount;
    }
}
