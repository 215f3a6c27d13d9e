/*
 * Bean for one depot transaction, read by getCustomerDepotTransaction and sent by
 * setCustomerDepotTransaction. Its id and amount are primitives, so they stay 0 when the decoded
 * answer sets neither, while date and isin stay null.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.util.Calendar;

public class Transaction implements java.io.Serializable {
    private long transactionId;
    private Calendar date;
    private String isin;
    private double amount;
    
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
