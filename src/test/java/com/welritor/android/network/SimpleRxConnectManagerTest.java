/*
 * Tests the Rx request path against TestHttpServer: a facade call through SimpleRxConnectManager,
 * how error headers, HTTP status and bad JSON become error messages, cache-allowed requests
 * through both the Rx and the plain managers, and cancellation when the client is destroyed. The
 * shared delegate subscribes to each observable it is given, stores the delivered (reply, error)
 * pair and counts deliveries in results, which every test polls with await. request() keys each
 * call on the test class, and the cancellation test passes that same key to
 * onConnectClientDestroy.
 */
package com.welritor.android.network;

import android.util.Pair;

import com.fasterxml.jackson.databind.JsonNode;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.network.protocol.FacadeProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.parser.JSONNodeParser;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RMConnect;
import com.welritor.android.network.request.RMRxConnect;
import com.welritor.android.network.request.RxAckDelegate;
import com.welritor.android.network.request.RxConnectManager;
import com.welritor.android.network.request.SimpleRxConnectManager;
import com.welritor.android.www.TestHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import rx.Observable;
import rx.functions.Action1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleRxConnectManagerTest {
    private TestHttpServer server;
    private Pair<Message, Message> result;
    private int results;

    /**
     * The pair's first holds the parsed reply and its second the error message; the tests assert
     * that the unexpected side is null.
     */
    private final RxAckDelegate delegate = new RxAckDelegate() {
        @Override
        public void onResult(Observable<Pair<Message, Message>> observable) {
            observable.subscribe(new Action1<Pair<Message, Message>>() {
                @Override
                public void call(Pair<Message, Message> pair) {
                    result = pair;
                    results++;
                }
            });
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a call to the Contact service with one gid argument and token T2; getClass() is the
     * owner key that destroying the client later refers to.
     */
    private void request(String queryType) {
        FacadeProtocol protocol = new FacadeProtocol(server.url(), "Contact", queryType,
                new FacadeArgs.MapBuilder().put("gid", "g1").build()).withToken("T2");
        SimpleRxConnectManager.request(RuntimeEnvironment.getApplication(), getClass(), protocol, delegate);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void facadeRxCallDeliversTheParsedReply() throws Exception {
        server.reply(200, "application/json", "{\"result\":\"0000\",\"data\":[1,2]}");
        request("getPersonsByGid");
        TestHttpServer.await(() -> results == 1);
        assertNull(result.second);
        JsonNode reply = ((ResponseProtocol<JsonNode>) result.first.protocol).getResponse();
        assertEquals("0000", reply.get("result").asText());
        // The service name becomes the request path, the token travels in the UserGuid form field,
        // and the args map is sent JSON-encoded in Params.
        assertEquals("/Contact", server.path);
        assertEquals("T2", server.form().get("UserGuid"));
        assertEquals("{\"gid\":\"g1\"}", server.form().get("Params"));
    }

    @Test
    public void errorHeaderHttpStatusAndBadJsonGiveErrorMessages() throws Exception {
        // An error flag in the Content-Type parameters overrides the 200 status: ERRORINFO carries
        // the Base64 of the UTF-8 message, which comes back decoded with code 1000.
        server.reply(200, "application/json;error=1;ERRORINFO=" + Base64Helper.encrypt("无权限".getBytes(StandardCharsets.UTF_8)) + ";", "{}");
        request("delGroup");
        TestHttpServer.await(() -> results == 1);
        assertNull(result.first);
        assertEquals(1000, result.second.code);
        assertEquals("无权限", result.second.msg);

        // A non-200 status becomes code 1001, with the status number somewhere in the message.
        server.reply(404, "text/plain", "");
        request("delGroup");
        // results is not reset between the three calls, so each wait targets the next running
        // total: 1, then 2, then 3.
        TestHttpServer.await(() -> results == 2);
        assertEquals(1001, result.second.code);
        assertTrue(result.second.msg.contains("404"));

        // A 200 reply whose body is not valid JSON surfaces as code -2 rather than as a reply.
        server.reply(200, "application/json", "{oops");
        request("delGroup");
        TestHttpServer.await(() -> results == 3);
        assertEquals(-2, result.second.code);
    }

    @Test
    public void callsThatAcceptACachedReplyStillReachTheServer() throws Exception {
        server.reply(200, "application/json", "{\"result\":\"0000\"}");
        FacadeProtocol protocol = new FacadeProtocol(server.url(), "Contact", "getGroupsFromUid",
                new FacadeArgs.MapBuilder().put("gid", "g1").build()).withToken("T2");
        // The first request goes through the Rx manager with a 60-second cache allowance and must
        // succeed.
        RxConnectManager.getInstance().request(RuntimeEnvironment.getApplication(), new RMRxConnect.Builder(getClass())
                .withProtocol(protocol).withParser(new JSONNodeParser()).withCacheSecond(60).withDelegate(delegate).build());
        TestHttpServer.await(() -> results == 1);
        assertNull(result.second);

        // A one-element array lets the anonymous callback hand the error back to the test method.
        final Message[] error = new Message[1];
        ConnectManager.getInstance().request(RuntimeEnvironment.getApplication(), new RMConnect.Builder(getClass())
                .withProtocol(protocol).withParser(new JSONNodeParser()).withCacheSecond(60).withDelegate(new Connect.AckDelegate() {
                    @Override
                    public void onResult(Message r, Message e) {
                        error[0] = e;
                        results++;
                    }
                }).build());
        TestHttpServer.await(() -> results == 2);
        assertNull(error[0]);
        // Two server hits show that the second request, which uses the same protocol and cache
        // allowance, was not answered from the first request's reply.
        assertEquals(2, server.requests);
    }

    @Test
    public void destroyingTheClientCancelsItsRequests() throws Exception {
        // The 300 ms delay keeps the reply in flight long enough to destroy the client before it
        // arrives.
        server.delayMs = 300;
        server.reply(200, "application/json", "{\"result\":\"0000\"}");
        request("getGroupsFromUid");
        // Waiting until the server has counted the request makes the cancellation happen
        // mid-flight, not before sending.
        TestHttpServer.await(() -> server.requests == 1);
        SimpleRxConnectManager.onConnectClientDestroy(getClass());
        // 600 ms outlasts the 300 ms delay, so a zero count afterwards shows the delegate never
        // fired.
        TestHttpServer.idleFor(600);
        assertEquals(0, results);
    }
}
