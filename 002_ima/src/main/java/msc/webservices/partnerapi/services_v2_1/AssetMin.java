/*
 * Serializable short form of an asset, with only id and name, in which getCustomerAssets lists
 * them.
 */
package msc.webservices.partnerapi.services_v2_1;

public class AssetMin implements java.io.Serializable {
    private long assetId;
    private String name;
    
    public long getAssetId() {
        return assetId;
    }
    
    public void setAssetId(long assetId) {
        this.assetId = assetId;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
