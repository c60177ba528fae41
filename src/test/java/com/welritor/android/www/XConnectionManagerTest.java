/*
 * Tests the XConnectionManager singleton against a local TestHttpServer. Each test sets the
 * server's canned reply, sends through the shared delegate and waits for the delegate's call
 * counter to reach the expected value. It then checks what the delegate received and what the
 * server recorded about the request. The delegate overwrites response and error on every call, so
 * only the latest reply can be inspected, while runs keeps counting across all sends in one test.
 */
package com.welritor.android.www;

import com.fasterxml.jackson.databind.JsonNode;
import com.lzy.okgo.model.HttpParams;
import com.welritor.android.helper.Base64Helper;
import com.welritor.android.http.HttpCookieManager;
import com.welritor.android.network.FacadeArgs;
import com.welritor.android.www.x.XDelegate;
import com.welritor.android.www.x.XException;
import com.welritor.android.www.x.XProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XConnectionManagerTest {
    private TestHttpServer server;
    /**
     * The manager is a process-wide singleton shared by all tests, so per-test state lives only in
     * the server and in the fields the delegate fills.
     */
    private final XConnectionManager manager = XConnectionManager.getInstance();
    private JsonNode response;
    private Exception error;
    private int runs;

    /**
     * Invoked once per completed request; the counter lets a test wait for its Nth reply without
     * knowing which thread delivers it.
     */
    private final XDelegate delegate = new XDelegate() {
        @Override
        public void run(JsonNode r, Exception e) {
            response = r;
            error = e;
            runs++;
        }
    };

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps its canned reply, recorded request and request counter
        // from leaking between tests.
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private XProtocol protocol(String queryType) {
        // The URL is read from the current server on every call, so requests always go to this
        // test's port; the query type is the only part that varies.
        return new XProtocol(server.url(), "Contact", queryType, new FacadeArgs.MapBuilder().put("id", 7).build()).withToken("T1");
    }

    @Test
    public void facadeCallPostsTheFormAndDeliversTheReply() throws Exception {
        server.reply(200, "application/json", "{\"result\":\"0000\",\"msg\":\"\",\"data\":{\"name\":\"Li\"}}");
        manager.sendXRequest(protocol("getAllPersons"), delegate);
        // sendXRequest returns before the reply arrives, so assertions must wait until the
        // delegate has run.
        TestHttpServer.await(() -> runs == 1);
        assertNull(error);
        assertEquals("Li", response.get("data").get("name").asText());
        assertEquals("POST", server.method);
        assertEquals("/Contact", server.path);
        Map<String, String> form = server.form();
        assertEquals("T1", form.get("UserGuid"));
        assertEquals("getAllPersons", form.get("QueryType"));
        // The integer 7 put into the args comes back as the string "7" inside the Params JSON
        // field.
        assertEquals("{\"id\":\"7\"}", form.get("Params"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), server.headers.getFirst("PackName"));
    }

    @Test
    public void errorHeaderErrorFieldAndHttpFailureBecomeErrors() throws Exception {
        String info = Base64Helper.encrypt("UNLOGIN".getBytes(StandardCharsets.UTF_8));
        // The failure is signalled only through Content-Type parameters, with a
        // Base64Helper-encoded info value, so a 200 status with a harmless body still gives no
        // response and an auth-timeout error.
        server.reply(200, "application/json;error=1;ERRORINFO=" + info + ";", "{}");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 1);
        assertNull(response);
        assertTrue(XException.isAuthTimeoutError(error));

        // An ERROR field in an otherwise successful JSON body becomes the error, and its text is
        // the exception message.
        server.reply(200, "application/json", "{\"ERROR\":\"号码已存在\"}");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 2);
        assertEquals("号码已存在", error.getMessage());

        server.reply(500, "text/plain", "boom");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 3);
        assertNull(response);
        // A non-2xx status yields an error whose message includes the status code.
        assertTrue(error.getMessage().contains("500"));

        server.reply(200, "application/json", "not json");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 4);
        assertNull(response);
    }

    @Test
    public void cancelRequestsForGuidStopsAnXRequest() throws Exception {
        // The 300 ms delay keeps the request in flight; waiting for the server to count it makes
        // sure cancel hits a request that has already been sent.
        server.delayMs = 300;
        server.reply(200, "application/json", "{\"result\":\"0000\"}");
        int guid = manager.generateClassGuid();
        manager.sendXRequest(guid, protocol("q"), delegate);
        TestHttpServer.await(() -> server.requests == 1);
        manager.cancelRequestsForGuid(guid);
        // The idle period outlasts the server delay, so a delegate call that escaped cancellation
        // would have raised runs by now.
        TestHttpServer.idleFor(600);
        assertEquals(0, runs);
    }

    @Test
    public void genericGetAndPostCarryTheirParams() throws Exception {
        server.reply(200, "application/json", "{\"ok\":true}");
        HttpParams params = new HttpParams();
        params.put("k", "a b");
        manager.sendGetRequest(manager.generateClassGuid(), server.url() + "list", null, params, delegate, null);
        TestHttpServer.await(() -> runs == 1);
        assertTrue(response.get("ok").asBoolean());
        assertEquals("GET", server.method);
        // The space in the value survives URL encoding; TestHttpServer.form decodes the raw query
        // string for comparison.
        assertEquals("a b", TestHttpServer.form(server.query).get("k"));

        // The same HttpParams object is reused, and for POST it travels as a form body instead of
        // a query.
        manager.sendPostRequest(manager.generateClassGuid(), server.url() + "save", null, params, delegate);
        TestHttpServer.await(() -> runs == 2);
        assertEquals("POST", server.method);
        assertEquals("a b", server.form().get("k"));
    }

    @Test
    public void cookieHelperReadsAndSendsCookies() throws Exception {
        // Extra headers must be set before reply so they go out with this response.
        server.replyHeaders.put("Set-Cookie", "session=s1; Path=/");
        server.reply(200, "application/json", "{}");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 1);
        Map<String, String> cookies = HttpCookieManager.getCookiesMap(server.url(), "session", "other");
        assertEquals("s1", cookies.get("session"));
        // A requested name with no stored cookie maps to an empty string, not null.
        assertEquals("", cookies.get("other"));

        HttpCookieManager.putCookie(server.url(), "lang", "zh");
        manager.sendXRequest(protocol("q"), delegate);
        TestHttpServer.await(() -> runs == 2);
        // A cookie stored by hand is sent on the next request to the same URL, next to anything
        // stored from Set-Cookie.
        assertTrue(server.headers.getFirst("Cookie").contains("lang=zh"));
        HttpCookieManager.removeCookie(server.url());
        // Only this server's URL ever held cookies in this test, so removing its cookies leaves
        // the whole store empty.
        assertFalse(HttpCookieManager.getAllCookies().iterator().hasNext());
    }
}
