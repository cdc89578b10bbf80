/*
 * Tests RemoteServerPurchaseValidator by pointing it at HTTP servers on the loopback address and
 * reading the onValidated callback it records. serverAnswering starts a server that keeps the
 * request body and replies with a fixed body; validatedAgainst sends one purchase and returns the
 * first recorded callback. The cases cover an accepted purchase, a sandbox purchase, the
 * ReceiptValidationServer, and a server that is already stopped.
 */
package com.dorrevan.dicebattle.statistics;

import static com.dorrevan.dicebattle.NativeShadows.calls;
import static com.dorrevan.dicebattle.NativeShadows.idleUntil;
import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.Purchase;
import com.dorrevan.dicebattle.AppActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import receiptserver.ReceiptValidationServer;

@RunWith(RobolectricTestRunner.class)
public class RemoteServerPurchaseValidatorTest {

    /**
     * Every expected callback carries this order-7 order id.
     */
    private static final String RECEIPT = "{\"orderId\":\"order-7\",\"productId\":\"no_ads\",\"purchaseToken\":\"t\"}";

    private HttpServer server;
    private String received;

    @Before
    public void start() {
        calls.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void stop() {
        // Runs after each test, so a failing test still frees its port.
        if (server != null)
            server.stop(0);
    }

    /** A validation server of the test's own, on this machine, that gives the answer. */
    private String serverAnswering(String answer) throws Exception {
        // Port 0 picks a free port; a backlog of 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Kept so the success test can inspect the JSON the validator sent; it is set on the
            // server's own thread.
            received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The reply is sent with a fixed length equal to the body's byte count.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The context "/" matches any path, so "/verify" reaches the same handler.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/verify";
    }

    private String validatedAgainst(String url) throws Exception {
        // The buffer is only a handle; the recording shadow ignores it.
        new RemoteServerPurchaseValidator(ByteBuffer.allocate(1), url).validate(new Purchase(RECEIPT, "signature"));
        idleUntil(() -> !calls.isEmpty(), 10000);
        return calls.get(0);
    }

    @Test
    public void theStandInServerRefusesTheReceipt() throws Exception {
        server = ReceiptValidationServer.start(0);
        assertEquals("onValidated order-7 " + RemoteServerPurchaseValidator.ValidationResult.Failed,
                validatedAgainst("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
    }

    @Test
    public void acceptedReceiptIsSuccessAndItsRequestCarriesTheReceipt() throws Exception {
        // A status of 0 with purchaseType 1 maps to Success; with purchaseType 0, the next test
        // expects Sandbox.
        String url = serverAnswering("{\"status\":0,\"response\":{\"purchaseType\":1}}");
        assertEquals("onValidated order-7 " + RemoteServerPurchaseValidator.ValidationResult.Success, validatedAgainst(url));

        JSONObject body = new JSONObject(received);
        // The request body carries the bundle id, the device type and the receipt's own JSON as an
        // object.
        assertEquals("com.profit.dice", body.getString("bundle_id"));
        assertEquals("Android", body.getString("device_type"));
        assertEquals("no_ads", body.getJSONObject("receipt").getString("productId"));
    }

    @Test
    public void sandboxPurchaseIsSandbox() throws Exception {
        String url = serverAnswering("{\"status\":0,\"response\":{\"purchaseType\":0}}");
        assertEquals("onValidated order-7 " + RemoteServerPurchaseValidator.ValidationResult.Sandbox, validatedAgainst(url));
    }

    @Test
    public void noServerIsFailed() throws Exception {
        String url = serverAnswering("");
        // The server is stopped before validating, so the connection fails and Failed is expected.
        // Setting it to null keeps the @After method from stopping it again.
        server.stop(0);
        server = null;
        assertEquals("onValidated order-7 " + RemoteServerPurchaseValidator.ValidationResult.Failed, validatedAgainst(url));
    }
}
