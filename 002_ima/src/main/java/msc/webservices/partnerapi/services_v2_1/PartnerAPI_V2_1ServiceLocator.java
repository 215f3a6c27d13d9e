/*
 * Builds SOAP stubs for the partner API: the no-argument getter parses the configured address and
 * passes it to the URL overload, which makes a new stub with this locator as its service on each
 * call.
 */
package msc.webservices.partnerapi.services_v2_1;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.rpc.ServiceException;

/**
 * Hands out SOAP stubs of the PartnerAPI service. The service's address is the setting ima.partnerapi.url, by default
 * on this machine.
 */
public class PartnerAPI_V2_1ServiceLocator extends org.apache.axis.client.Service implements PartnerAPI_V2_1Service {
    /**
     * Read once, when the locator is made, so a later change of the property reaches only locators
     * made afterwards.
     */
    private final String PartnerAPI_V2_1Port_address = System.getProperty("ima.partnerapi.url", "http://localhost:8080/PartnerAPI_V2_1");
    
    @Override
    public String getPartnerAPI_V2_1PortAddress() {
        return PartnerAPI_V2_1Port_address;
    }
    
    @Override
    public PartnerAPI_V2_1 getPartnerAPI_V2_1Port() throws ServiceException {
        try {
            return getPartnerAPI_V2_1Port(new URL(PartnerAPI_V2_1Port_address));
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
    }
    
    @Override
    public PartnerAPI_V2_1 getPartnerAPI_V2_1Port(URL portAddress) throws ServiceException {
        return new PartnerAPI_V2_1SoapBindingStub(portAddress, this);
    }
}
