/*
 * Exercises the RCP request paths against a local TestHttpServer: the FacadeClient callback
 * client, the shared ConnectManager with zip and cache options, and a direct NetAccesser post.
 * setUp gives every test the same reply, a serialized string sent as octet-stream, and tearDown
 * stops the server. The callbacks write into the shared result and error fields and increment
 * results, and each asynchronous test polls TestHttpServer.await until one callback has arrived
 * before it asserts. Request-side checks decode the captured server.requestBody with
 * NetAccesser.ReadResponseStrem and compare it with the args map that was sent.
 */
package com.welritor.android.network;

import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.Serializer;
import com.welritor.android.network.parser.FacadeParser;
import com.welritor.android.network.protocol.RCPProtocol;
import com.welritor.android.network.protocol.ResponseProtocol;
import com.welritor.android.network.request.Connect;
import com.welritor.android.network.request.ConnectManager;
import com.welritor.android.network.request.RCPConnect;
import com.welritor.android.www.TestHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RcpClientTest {
    private TestHttpServer server;
    private Message result;
    private Message error;
    /**
     * Counts delivered callbacks; tests wait for it to reach 1 before reading result and error,
     * which are unset until then.
     */
    private int results;

    @Before
    public void setUp() throws Exception {
        server = new TestHttpServer();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The reply body is the serialized form of the same string that the tests expect back as
        // the parsed response.
        new Serializer(out).Serialse("已保存");
        server.contentType = "application/octet-stream";
        server.body = out.toByteArray();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facadeClientPostsAnRcpRequestAndParsesTheReply() throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", "3");
        RCPProtocol protocol = new RCPProtocol(server.url() + "rcp", "Drug", "save", args);
        Message message = new Message.MessageBuilder().withProtocol(protocol).withParser(new FacadeParser()).build();
        FacadeClient.request(RuntimeEnvironment.getApplication(), message, new FacadeClient.FacadeCallback() {
            @Override
            public void onTokenTimeout(Message m) {
            }

            @Override
            public void onResult(Message r, Message e) {
                result = r;
                error = e;
                results++;
            }
        });
        // The request completes on its own schedule, so without this wait the assertions would
        // read fields that are still null.
        TestHttpServer.await(() -> results == 1);
        assertNull(error);
        assertEquals("已保存", ((ResponseProtocol) result.protocol).getResponse());
        // The last ReadResponseStrem argument is false here and true in the zipped test, so this
        // checks that a plain body decodes to exactly the args map that was sent.
        assertEquals(args, NetAccesser.ReadResponseStrem(new ByteArrayInputStream(server.requestBody), 0, false));
    }

    @Test
    public void zippedRcpConnectSendsACompleteGzipBody() throws Exception {
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", "3");
        RCPProtocol protocol = new RCPProtocol(server.url() + "rcp", "Drug", "save", args);
        send(new RCPConnect.Builder(getClass()).withProtocol(protocol).withParser(new FacadeParser()).withZip(true));
        assertNull(error);
        // With withZip(true) the captured body is decoded with the flag set; a truncated gzip
        // stream would not decode back into the args map.
        assertEquals(args, NetAccesser.ReadResponseStrem(new ByteArrayInputStream(server.requestBody), 0, true));
    }

    @Test
    public void rcpConnectThatAcceptsACachedReplyStillReachesTheServer() throws Exception {
        RCPProtocol protocol = new RCPProtocol(server.url() + "rcp", "Drug", "save", new HashMap<String, Object>());
        // Even though a reply up to 60 seconds old may be accepted, the assertion expects the
        // server's serialized string.
        send(new RCPConnect.Builder(getClass()).withProtocol(protocol).withParser(new FacadeParser()).withCacheSecond(60));
        assertNull(error);
        assertEquals("已保存", ((ResponseProtocol) result.protocol).getResponse());
    }

    /**
     * Attaches a delegate that records result and error the same way as the FacadeClient test,
     * submits the built connect to the ConnectManager singleton and blocks until the first
     * callback arrives.
     */
    private void send(RCPConnect.Builder builder) throws Exception {
        ConnectManager.getInstance().request(RuntimeEnvironment.getApplication(), builder.withDelegate(new Connect.AckDelegate() {
            @Override
            public void onResult(Message r, Message e) {
                result = r;
                error = e;
                results++;
            }
        }).build());
        TestHttpServer.await(() -> results == 1);
    }

    @Test
    public void netAccesserPostsBack() {
        NetAccesser accesser = new NetAccesser(server.url() + "rcp");
        // DoPostBack returns the parsed reply directly instead of calling back, and reports
        // failure through the HasError field, so both are checked with no await.
        assertEquals("已保存", accesser.DoPostBack("Drug", "TK", "save", new HashMap<String, Object>()));
        assertFalse(accesser.HasError);
    }
}
