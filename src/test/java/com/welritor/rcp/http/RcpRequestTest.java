/*
 * Sends each request type through a RequestQueue to a local TestHttpServer. The server records the
 * incoming method, headers, body and form, and replays a configured status, content type and body.
 * One listener factory counts every callback of any kind in results, so each step waits for the
 * count to rise before asserting on result, error or authTimeout. An error reply is signalled
 * through the content type alone, which errorHeader builds.
 */
package com.welritor.rcp.http;

import com.google.gson.reflect.TypeToken;
import com.welritor.android.network.core.Base64;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.Serializer;
import com.welritor.android.www.TestHttpServer;
import com.welritor.rcp.http.request.AuthListener;
import com.welritor.rcp.http.request.AuthPostRequest;
import com.welritor.rcp.http.request.FacadeRequest;
import com.welritor.rcp.http.request.FileDownloadRequest;
import com.welritor.rcp.http.request.JsonObjectRequest;
import com.welritor.rcp.http.request.PostByParamsRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RcpRequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private TestHttpServer server;
    private final RequestQueue queue = new RequestQueue();
    private Object result;
    private NetroidError error;
    private boolean authTimeout;
    /**
     * Fields carry over between steps inside a test, so the waits compare results against 1, then
     * 2.
     */
    private int results;

    /**
     * Returns an AuthListener typed as a plain Listener, so request types that detect an expired
     * login can call onAuthTimeOut; every callback increments results.
     */
    private <T> Listener<T> listener() {
        return new AuthListener<T>() {
            @Override
            public void onSuccess(T response) {
                result = response;
                results++;
            }

            @Override
            public void onError(NetroidError e) {
                error = e;
                results++;
            }

            @Override
            public void onAuthTimeOut() {
                authTimeout = true;
                results++;
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String errorHeader(String text) {
        // The text is Base64-encoded and each padding '=' is replaced by '@', keeping the value
        // free of '=' inside the key=value header. For example, "UNLOGIN" is 7 bytes, encodes to
        // 12 characters and ends in two '=', which become "@@".
        return "application/json;error=1;ERRORINFO=" + Base64.encodeBase64String(text.getBytes(StandardCharsets.UTF_8)).replace("=", "@") + ";";
    }

    @Test
    public void facadeRequestSendsAndReadsTheRcpCodec() throws Exception {
        HashMap<String, Object> reply = new HashMap<>();
        reply.put("state", "ok");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The reply body is a map in the Serializer's binary format, which FacadeRequest must
        // decode back into an equal map.
        new Serializer(out).Serialse(reply);
        server.contentType = "application/octet-stream";
        server.body = out.toByteArray();
        HttpRequestParams params = new HttpRequestParams();
        params.HandlerName = "Drug";
        params.QueryType = "getList";
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", "9");
        params.Args = args;
        IRequestToken token = new IRequestToken() {
            @Override
            public String getAuthToken() {
                return "TK";
            }
        };
        queue.add(new FacadeRequest<Object>(server.url() + "rcp", params, token, this.<Object>listener()));
        TestHttpServer.await(() -> results == 1);
        assertEquals(reply, result);
        // The request body carries just the Args map in the same codec, and the request's content
        // type must contain ";zip=0;".
        assertEquals(args, NetAccesser.ReadResponseStrem(new ByteArrayInputStream(server.requestBody), 0, false));
        assertTrue(server.headers.getFirst("Content-Type").contains(";zip=0;"));

        // The body stays the same, but the error content type carrying UNLOGIN must reach onError
        // with isRequestTimeout set, not onSuccess.
        server.contentType = errorHeader("UNLOGIN");
        queue.add(new FacadeRequest<Object>(server.url() + "rcp", params, token, this.<Object>listener()));
        TestHttpServer.await(() -> results == 2);
        assertTrue(error.isRequestTimeout);
    }

    @Test
    public void authPostRequestParsesJsonAndReportsAnExpiredToken() throws Exception {
        HttpRequestParams params = new HttpRequestParams();
        // For AuthPostRequest the handler name is the full URL. QueryType and the JSON-encoded
        // Args travel as form fields, so empty Args arrive as {}.
        params.HandlerName = server.url() + "Login";
        params.QueryType = "UserLoginByPwd";
        params.Args = new HashMap<String, String>();
        AuthListener<Map<String, String>> listener = (AuthListener<Map<String, String>>) this.<Map<String, String>>listener();
        server.reply(200, "application/json; charset=utf-8", "{\"result\":\"0000\"}");
        queue.add(new AuthPostRequest<>(params, new TypeToken<Map<String, String>>() {
        }, listener));
        TestHttpServer.await(() -> results == 1);
        assertEquals("0000", ((Map) result).get("result"));
        assertEquals("UserLoginByPwd", server.form().get("QueryType"));
        assertEquals("{}", server.form().get("Params"));

        // On this request type the same UNLOGIN error header goes to onAuthTimeOut instead of
        // onError.
        server.reply(200, errorHeader("UNLOGIN"), "");
        queue.add(new AuthPostRequest<>(params, new TypeToken<Map<String, String>>() {
        }, listener));
        TestHttpServer.await(() -> results == 2);
        assertTrue(authTimeout);
    }

    @Test
    public void fileDownloadWritesTheFileThroughATemporaryOne() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        server.contentType = "application/octet-stream";
        server.body = data;
        File file = new File(folder.getRoot(), "a.bin");
        // The download is written to a .tmp file beside the target, which is gone once the target
        // exists. Waiting for the target file therefore waits for completion. A fresh download
        // asks for Range bytes=0-.
        queue.add(new FileDownloadRequest(file.getPath(), server.url() + "a.bin"));
        TestHttpServer.await(() -> file.exists());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".tmp").exists());
        assertEquals("bytes=0-", server.headers.getFirst("Range"));
    }

    @Test
    public void jsonObjectAndPostByParamsRequests() throws Exception {
        server.reply(200, "application/json; charset=utf-8", "{\"name\":\"张\"}");
        // With a null body, JsonObjectRequest is sent as GET, as the recorded method confirms.
        queue.add(new JsonObjectRequest(server.url() + "j", null, this.<JSONObject>listener()));
        TestHttpServer.await(() -> results == 1);
        assertEquals("张", ((JSONObject) result).getString("name"));
        assertEquals("GET", server.method);

        server.reply(200, "text/plain; charset=utf-8", "saved");
        Map<String, String> form = new HashMap<>();
        // The space in the value checks that form encoding round-trips unchanged.
        form.put("k", "v w");
        queue.add(new PostByParamsRequest(server.url() + "p", form, this.<String>listener()));
        TestHttpServer.await(() -> results == 2);
        assertEquals("saved", result);
        assertEquals("v w", server.form().get("k"));
    }
}
