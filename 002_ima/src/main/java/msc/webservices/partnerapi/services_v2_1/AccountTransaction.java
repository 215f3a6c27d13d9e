/*
 * Serializable bean for one account transaction exchanged with the partner service: id, date,
 * amount and purpose, each with a plain getter and setter and no checks.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.util.Calendar;

public class AccountTransaction implements java.io.Serializable {
    private long transactionId;
    private Calendar date;
    /**
     * A double, so an amount such as 0.1 is held as its nearest binary value.
     */
    private double amount;
    private String purpose;
    
    public long getTransactionId() {
        return transactionId;
    }
    
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
    
    public Calendar getDate() {
        return date;
    }
    
    public void setDate(Calendar date) {
        this.date = date;
    }
    
    public double getAmount() {
        return amount;
    }
    
    public void setAmount(double amount) {
        this.amount = amount;
    }
    
    public String getPurpose() {
        return purpose;
    }
    
    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }
}
