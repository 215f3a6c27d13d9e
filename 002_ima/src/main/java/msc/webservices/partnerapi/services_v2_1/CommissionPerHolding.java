/*
 * Serializable result of getCommissionPerHolding: a holding id and its commission as a double. It
 * is set and read without checks.
 */
package msc.webservices.partnerapi.services_v2_1;

public class CommissionPerHolding implements java.io.Serializable {
    private String holdingId;
    private double commission;
    
    public String getHoldingId() {
        return holdingId;
    }
    
    public void setHoldingId(String holdingId) {
        this.holdingId = holdingId;
    }
    
    public double getCommission() {
        return commission;
    }
    
    public void setCommission(double commission) {
        this.commission = commission;
    }
}
