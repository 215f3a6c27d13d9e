/*
 * Runs a PartnerAPI_server with the login "makler"/"geheim" before each test, and a proxy on the
 * server's URL; the server is stopped after each test. One test checks that both the proxy and its
 * JAX-RPC stub address that URL, then logs in and uses the session to store two customers, list,
 * read and delete them, and log out. The other checks that a wrong password ends in a
 * RemoteException.
 */
package msc.webservices.partnerapi.services_v2_1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import msc.webservices.partnerapi.server.PartnerAPI_server;

public class PartnerAPI_V2_1ProxyTest {
    private PartnerAPI_server server;
    private PartnerAPI_V2_1Proxy proxy;

    @Before
    public void start() throws Exception {
        server = new PartnerAPI_server(0, "makler", "geheim");
        proxy = new PartnerAPI_V2_1Proxy(server.url());
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void customers_are_stored_listed_read_and_deleted_in_a_session() throws Exception {
        assertEquals(server.url(), proxy.getEndpoint());
        // The stub's standard endpoint property shows that the proxy passed the URL on to it.
        assertEquals(server.url(), ((javax.xml.rpc.Stub) proxy.getPartnerAPI_V2_1())._getProperty("javax.xml.rpc.service.endpoint.address"));

        // The session string from the login is passed to each call that follows.
        String session = proxy.loginData("makler", "geheim", new Prefix());
        // The id of each stored customer comes from the answer to setCustomer.
        String erika = proxy.setCustomer(session, customer("Erika", "Mustermann", "Köln"), true).getId();
        String max = proxy.setCustomer(session, customer("Max", "Meier", "Bonn"), true).getId();
        // The listing is compared in full, each customer as first and last name joined by a space.
        assertArrayEquals(new String[] { "Erika Mustermann", "Max Meier" }, names(proxy.getCustomers(session, null, null, null, null, false)));

        Customer read = proxy.getCustomer(session, max, false);
        assertEquals(max, read.getCustomerId());
        assertEquals("Meier", read.getLastName());
        assertEquals("Bonn", read.getCity());

        // deleteCustomer answers the id that it deleted, and the listing after it holds only Max.
        assertEquals(erika, proxy.deleteCustomer(session, erika, false));
        assertArrayEquals(new String[] { "Max Meier" }, names(proxy.getCustomers(session, null, null, null, null, false)));
        assertTrue(proxy.logout(session).isSuccess());
    }

    @Test
    public void a_wrong_login_ends_in_a_remote_exception() {
        try {
            proxy.loginData("makler", "falsch", new Prefix());
            fail("login accepted");
        }
        catch (RemoteException e) {
            // The server's refusal reaches the client as a RemoteException whose message holds
            // "Login refused".
            assertTrue(e.getMessage(), e.getMessage().contains("Login refused"));
        }
    }

    private static Customer customer(String first_name, String last_name, String city) {
        Customer customer = new Customer();
        customer.setFirstName(first_name);
        customer.setLastName(last_name);
        customer.setCity(city);
        return customer;
    }

    private static String[] names(CustomerMin[] customers) {
        // Maps each short customer record to "first last", in the order of the array.
        return Arrays.stream(customers).map(c -> c.getFirstName() + " " + c.getLastName()).toArray(String[]::new);
    }
}
