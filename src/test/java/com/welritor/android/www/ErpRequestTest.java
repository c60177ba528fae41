/*
 * Runs the two network clients of XConnectionManager against a local TestHttpServer. The ERP call
 * carries its routing data Base64-encoded in the Content-Type and reads a serialized reply. An
 * error flag with ERRORINFO becomes the exception message, and on UNLOGIN the call invokes the
 * AuthTokenHandler and resends once restoreRequest is called. The WebApi call posts a signed form,
 * parses a JSON Code envelope, and maps a non-zero code or an HTTP error to code "-1". Each
 * request is awaited by idling the main looper until the runs counter advances.
 */
package com.welritor.android.www;

import com.welritor.android.http.webapi.WebApiDelegate;
import com.welritor.android.http.webapi.WebApiProtocol;
import com.welritor.android.network.AuthTokenHandler;
import com.welritor.android.network.RetryAuthTokenDelegate;
import com.welritor.android.network.core.Base64;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.Serializer;
import com.welritor.android.www.erp.ERPDelegate;
import com.welritor.android.www.erp.ERPProtocol;
import com.welritor.android.www.erpapi.ResponseResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ErpRequestTest {
    private TestHttpServer server;
    /**
     * A shared instance, so any state it keeps carries over between tests in this class.
     */
    private final XConnectionManager manager = XConnectionManager.getInstance();
    private Object result;
    private Exception error;
    private ResponseResult apiResult;
    /**
     * Incremented by every callback; await waits on it to know each request has been answered.
     */
    private int runs;
    /**
     * Counts calls to the auth handler, so the test can check that re-login happens exactly once.
     */
    private int auths;

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Produces a reply body in the binary format the ERP client reads back, using the project's
     * Serializer.
     */
    private static byte[] serialize(Object value) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Serializer(out).Serialse(value);
        return out.toByteArray();
    }

    /**
     * Base64 with the = padding swapped for @, the same swap the test reverses when decoding B.
     * This keeps the padding from being read as a key=value separator inside the Content-Type.
     */
    private static String errorInfo(String text) {
        return Base64.encodeBase64String(text.getBytes(StandardCharsets.UTF_8)).replace("=", "@");
    }

    @Test
    public void erpBinaryCallSendsTheRcpBodyAndRetriesAfterReLogin() throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", "5");
        ERPProtocol protocol = new ERPProtocol(server.url() + "erp", "Drug", "getList", params).withToken(new ERPProtocol.TokenDelegate() {
            @Override
            public String createToken() {
                return "TK";
            }
        });
        ERPDelegate<Object> delegate = new ERPDelegate<Object>() {
            @Override
            public void run(Object r, Exception e) {
                result = r;
                error = e;
                runs++;
            }
        };
        server.contentType = "application/octet-stream";
        server.body = serialize("done");
        // Request ids differ per call (1, 2, 3); all three calls reuse the same protocol and
        // delegate.
        manager.sendRequest(1, protocol, delegate);
        TestHttpServer.await(() -> runs == 1);
        assertNull(error);
        assertEquals("done", result);
        String contentType = server.headers.getFirst("Content-Type");
        // Cuts out the B parameter, which sits between ";B=" and ";zip=0;" in the request's
        // Content-Type.
        String b = contentType.substring(contentType.indexOf(";B=") + 3, contentType.indexOf(";zip=0;"));
        // Decoded, B is a query string carrying the token from createToken, the handler and the
        // query type.
        assertEquals("userGuid=TK&handler=Drug&QueryType=getList", new String(Base64.decodeBase64(b.replace("@", "=")), StandardCharsets.UTF_8));
        // The request body is the serialized params map; reading it back with the client's own
        // reader must reproduce the map.
        assertEquals(params, NetAccesser.ReadResponseStrem(new ByteArrayInputStream(server.requestBody), 0, false));

        // The error flag with an ERRORINFO text is expected to reach the delegate as an exception
        // carrying the decoded message.
        server.contentType = "application/octet-stream;error=1;ERRORINFO=" + errorInfo("库存不足") + ";";
        manager.sendRequest(2, protocol, delegate);
        TestHttpServer.await(() -> runs == 2);
        assertEquals("库存不足", error.getMessage());

        server.contentType = "application/octet-stream;error=1;ERRORINFO=" + errorInfo("UNLOGIN") + ";";
        protocol.withAuthTokenHandler(new AuthTokenHandler() {
            @Override
            public void auth(RetryAuthTokenDelegate delegate) {
                // The handler switches the server to a plain reply before calling restoreRequest,
                // so the resent request succeeds. Counting here proves only one re-login occurred.
                auths++;
                server.contentType = "application/octet-stream";
                delegate.restoreRequest();
            }
        });
        manager.sendRequest(3, protocol, delegate);
        TestHttpServer.await(() -> runs == 3);
        assertEquals(1, auths);
        assertNull(error);
        assertEquals("done", result);
    }

    @Test
    public void webApiCallIsSignedAndReadsTheCodeEnvelope() throws Exception {
        WebApiDelegate delegate = new WebApiDelegate() {
            @Override
            public void run(ResponseResult r) {
                apiResult = r;
                runs++;
            }
        };
        Map<String, String> args = new HashMap<>();
        args.put("name", "当归");
        // A Code of "0" with a Data object. The test expects code and data to be exposed, with
        // Data fields readable as JSON nodes.
        server.reply(200, "application/json", "{\"Code\":\"0\",\"Message\":\"ok\",\"Data\":{\"n\":1}}");
        manager.sendWebApiRequest(3, new WebApiProtocol(server.url() + "api", "Drug", "list", args).withToken("tk"), delegate);
        TestHttpServer.await(() -> runs == 1);
        assertEquals("0", apiResult.code);
        assertEquals(1, apiResult.data.get("n").asInt());
        // The request path is the base URL followed by handler and method.
        assertEquals("/api/Drug/list", server.path);
        HashMap<String, String> form = new HashMap<>(server.form());
        assertEquals("当归", form.get("name"));
        assertEquals("tk", form.get("Token"));
        // The sign is removed before recomputing, so createSign sees the same fields the client
        // signed. A match shows the sign covers every other field, Token included.
        String sign = form.remove("sign");
        assertEquals(WebApiProtocol.createSign(form), sign);

        // A non-zero Code is reported as "-1", with the message taken from Msg.
        server.reply(200, "application/json", "{\"Code\":\"9\",\"Msg\":\"没有权限\"}");
        manager.sendWebApiRequest(4, new WebApiProtocol(server.url() + "api", "Drug", "list"), delegate);
        TestHttpServer.await(() -> runs == 2);
        assertEquals("-1", apiResult.code);
        assertEquals("没有权限", apiResult.message);

        // An HTTP 404 with an empty body is also reported as "-1", and the status appears in the
        // message.
        server.reply(404, "text/plain", "");
        manager.sendWebApiRequest(5, new WebApiProtocol(server.url() + "api", "Drug", "list"), delegate);
        TestHttpServer.await(() -> runs == 3);
        assertEquals("-1", apiResult.code);
        assertTrue(apiResult.message.contains("404"));
    }
}
