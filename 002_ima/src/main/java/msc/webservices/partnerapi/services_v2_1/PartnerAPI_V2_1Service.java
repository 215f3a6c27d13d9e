/*
 * Declares the JAX-RPC service that supplies PartnerAPI_V2_1 port stubs, either at its default
 * address or at a given URL.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface PartnerAPI_V2_1Service extends Service {
    public String getPartnerAPI_V2_1PortAddress();
    
    public PartnerAPI_V2_1 getPartnerAPI_V2_1Port() throws ServiceException;
    
    public PartnerAPI_V2_1 getPartnerAPI_V2_1Port(URL portAddress) throws ServiceException;
}
