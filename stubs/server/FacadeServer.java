// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.welritor.android.network.core.NetAccesser;
import com.welritor.android.network.core.Serializer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's facade server, which can't be had: a small HTTP server on 127.0.0.1 that
 * does the work of every handler/QueryType the app calls, on the data it keeps (see Db).
 * Start: {@code mvn -B -q -o compile exec:java -Dexec.mainClass=server.FacadeServer
 * -Dfacade.port=8686 [-Dfacade.data=<folder>]} (or {@code java server.FacadeServer [port] [folder]});
 * port 0 takes a free port; without a data folder the state lives in memory only. The app finds
 * the server through the setting "facade.url" (FacadeConfig). SMS codes go to this server's log.
 *
 * <p>Facade calls: form POST to /&lt;Handler&gt; (name case-insensitive) with UserGuid (token:
 * Base64 of "company|@doctorGuid|@sessionToken[|@...]"), QueryType and Params (JSON). Reply
 * {"result":"0000","msg":...,"data":...}; a refusal has another result and its text in msg. An
 * unknown or expired token on a handler that needs a login gets HTTP 200 with
 * {@code Content-Type: application/json;error=1;ERRORINFO=<Base64 of "UNLOGIN">;}.
 *
 * <p>File store (for the cloud-storage stand-ins), any path below /files/:
 * <ul>
 * <li>{@code PUT} or {@code POST /files/<path>}, the body is the file's bytes, header
 * {@code Authorization: <sign>} where the sign is one this server issued: Other.getFileUploadSecret's
 * data.key (any path) or Other.returnTencSign / Handle.ReturnTencSign for a FileName (only a path
 * whose last segment starts with that name). Reply 200 {"result":"0000","msg":"","data":{"url":
 * "http://127.0.0.1:&lt;port&gt;/files/&lt;path&gt;","path":"&lt;path&gt;"}}; a missing or unknown sign
 * gets 403 with result "0403".</li>
 * <li>{@code GET /files/<path>} returns the bytes (404 when there is no such file).</li>
 * </ul>
 * Files live in &lt;dataFolder&gt;/files, or in a temporary folder without a data folder.
 *
 * <p>IM: the login reply's imId is the doctor's IM identifier and its token the user signature,
 * {@link ImSign#sign(String)} of it (HMAC-SHA256 keyed with the setting "im.secret"); the IM
 * stand-in checks a login with {@link ImSign#verify(String, String)}.
 *
 * <p>Also: /&lt;Handler&gt;/&lt;QueryType&gt; is the ERP web API form of the same calls (WebApi);
 * a POST whose Content-Type carries ";B=" is their RCP binary form (serveRcp);
 * GET /health?owner=..&amp;id=.. is the health-data page Contact.checkHealthData hands out; GET /
 * answers the app's reachability probe. Seed districts (data/districts.json: guid, parentguid,
 * name, lng, lat) have province guids starting with "P" and city guids with "C".
 * GET /release is the app's latest release (data/release.json), which the update check reads.
 */
public class FacadeServer {

    static final Logger LOG = Logger.getLogger("FacadeServer");
    static final String UNLOGIN = "UNLOGIN";

    final Db db;
    private final HttpServer http;
    private final File files;
    private final Map<String, Call.Api> apis = new HashMap<>();

    public FacadeServer(int port, File dataDir) throws IOException {
        db = new Db(new File(System.getProperty("facade.seed", "stubs/server/data")), dataDir);
        files = dataDir != null ? new File(dataDir, "files") : Files.createTempDirectory("facade-files").toFile();
        apis.put("login", new LoginApi());
        apis.put("doctor", new LoginApi.DoctorApi());
        apis.put("contact", new ContactApi());
        apis.put("drug", new DrugApi());
        apis.put("template", new TemplateApi());
        apis.put("other", new OtherApi());
        apis.put("handle", new OtherApi());
        RoomApi rooms = new RoomApi();
        apis.put("double_room", rooms);
        apis.put("multi_room", rooms);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (Exception e) {
                    LOG.warning("request failed: " + e);
                    send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
        LOG.info("facade server at " + getUrl());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app uses, ending with "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("facade.port", 8686);
        String data = args.length > 1 ? args[1] : System.getProperty("facade.data");
        new FacadeServer(port, data == null ? null : new File(data));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        if (path.startsWith("/files/")) {
            serveFile(ex, method, path.substring("/files/".length()));
        } else if (path.equals("/health") && method.equals("GET")) {
            send(ex, 200, "text/html;charset=utf-8", healthPage(query(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/release") && method.equals("GET")) {
            send(ex, 200, "application/json;charset=utf-8", Db.JSON.writeValueAsBytes(db.seed.get("release")));
        } else if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).contains(";B=")) {
            serveRcp(ex, ex.getRequestHeaders().getFirst("Content-Type"));
        } else if (path.matches("/[^/]+/[^/]+")) {
            String[] names = path.substring(1).split("/");
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            answer(ex, new WebApi(this, names[0].toLowerCase(), names[1]).call(ex.getRequestURI().getRawQuery(), body,
                    type.contains("x-www-form-urlencoded")));
        } else if (path.equals("/") || !method.equals("POST")) {
            // The app probes the base URL with a plain GET to see whether the server is there.
            send(ex, path.equals("/") ? 200 : 404, "text/plain", "facade server".getBytes(StandardCharsets.UTF_8));
        } else {
            Map<String, String> form = query(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            String params = form.containsKey("Params") ? form.get("Params") : "";
            synchronized (db) {
                answer(ex, dispatch(path.substring(1).toLowerCase(), String.valueOf(form.get("QueryType")), form.get("UserGuid"),
                        params.trim().isEmpty() ? Db.JSON.createObjectNode() : Db.JSON.readTree(params)));
            }
        }
    }

    /**
     * The RCP binary form of a call: the head B (Base64 of "userGuid=..&handler=..&QueryType=..",
     * '=' written '@') in the Content-Type, the arguments as the app's Serializer writes a
     * HashMap (gzip when zip=1). The reply is the envelope's JSON text as a serialized string; a
     * dead token gets error=1;ERRORINFO=<Base64 of "UNLOGIN", '=' written '@'> in the Content-Type.
     */
    private void serveRcp(HttpExchange ex, String contentType) throws IOException {
        Map<String, String> head = new HashMap<>();
        boolean zip = contentType.contains("zip=1;");
        for (String part : contentType.split(";")) {
            if (part.startsWith("B=")) {
                String text = new String(Base64.getDecoder().decode(part.substring(2).replace('@', '=')), StandardCharsets.UTF_8);
                for (String pair : text.split("&")) {
                    int i = pair.indexOf('=');
                    head.put(pair.substring(0, Math.max(i, 0)), i < 0 ? "" : pair.substring(i + 1));
                }
            }
        }
        Object args;
        try {
            args = NetAccesser.ReadResponseStrem(ex.getRequestBody(), 0, zip);
        } catch (Exception e) {
            throw new IOException(e);
        }
        ObjectNode params = Db.JSON.createObjectNode();
        if (args instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) args).entrySet()) {
                String v = String.valueOf(e.getValue());
                params.set(String.valueOf(e.getKey()), v.startsWith("{") || v.startsWith("[") ? Db.JSON.readTree(v)
                        : Db.JSON.valueToTree(e.getValue()));
            }
        }
        JsonNode reply;
        synchronized (db) {
            reply = dispatch(String.valueOf(head.get("handler")).toLowerCase(), String.valueOf(head.get("QueryType")), head.get("userGuid"), params);
            db.save();
        }
        String type = "application/octet-stream;";
        if (reply == null) {
            type += "error=1;ERRORINFO=" + Base64.getEncoder().encodeToString(UNLOGIN.getBytes(StandardCharsets.UTF_8)).replace('=', '@') + ";";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new Serializer(out).Serialse(reply == null ? UNLOGIN : reply.toString());
        send(ex, 200, type, out.toByteArray());
    }

    /** Sends a reply; null (a dead token) goes out as UNLOGIN in the Content-Type. */
    private void answer(HttpExchange ex, JsonNode reply) throws IOException {
        String contentType = "application/json;charset=utf-8";
        synchronized (db) {
            if (reply == null) {
                contentType = "application/json;error=1;ERRORINFO="
                        + Base64.getEncoder().encodeToString(UNLOGIN.getBytes(StandardCharsets.UTF_8)) + ";";
                reply = envelope("9999", UNLOGIN, null);
            }
            db.save();
        }
        send(ex, 200, contentType, Db.JSON.writeValueAsBytes(reply));
    }

    /**
     * Runs one call: the envelope {result, msg, data} (or a handler's raw reply), or null when the
     * handler needs a login and the token is not a live session.
     */
    JsonNode dispatch(String handler, String query, String token, JsonNode params) {
        Call.Api api = apis.get(handler);
        if (api == null) {
            return envelope("0404", "未知的处理器 " + handler, null);
        }
        Call c = new Call(this, query, params);
        if (!(api instanceof LoginApi) && !login(c, token)) {
            return null;
        }
        try {
            JsonNode data = api.call(c);
            return c.raw != null ? c.raw : envelope("0000", c.msg, data);
        } catch (Call.Fault f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    /** Binds the call to the doctor and organisation of a live session token. */
    private boolean login(Call c, String token) {
        if (token == null || token.isEmpty()) {
            return false;
        }
        String text;
        try {
            text = new String(Base64.getDecoder().decode(token.replace('-', '=').replace('_', '+').replace('@', '=')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        String[] parts = text.split("\\|@", -1);
        if (parts.length < 3) {
            return false;
        }
        JsonNode session = db.map("sessions").get(parts[2]);
        if (session == null || session.path("expires").asLong() < Call.now()) {
            return false;
        }
        ObjectNode doctor = (ObjectNode) db.map("doctors").get(session.path("phone").asText());
        if (doctor == null || !doctor.path("guid").asText().equals(parts[1])) {
            return false;
        }
        c.doctor = doctor;
        c.company = "null".equals(parts[0]) ? "" : parts[0];
        return true;
    }

    static ObjectNode envelope(String result, String msg, JsonNode data) {
        ObjectNode n = Db.JSON.createObjectNode();
        n.put("result", result);
        n.put("msg", msg);
        n.set("data", data);
        return n;
    }

    private void serveFile(HttpExchange ex, String method, String path) throws IOException {
        File f = new File(files, path);
        if (path.isEmpty() || path.contains("..")) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (method.equals("GET")) {
            if (f.isFile()) {
                String type = Files.probeContentType(f.toPath());
                send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else if (method.equals("PUT") || method.equals("POST")) {
            byte[] body = read(ex.getRequestBody());
            JsonNode reply;
            synchronized (db) {
                JsonNode sign = db.map("signs").get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
                String name = f.getName();
                if (sign == null || !name.startsWith(sign.path("file").asText())) {
                    send(ex, 403, "application/json;charset=utf-8", Db.JSON.writeValueAsBytes(envelope("0403", "签名无效", null)));
                    return;
                }
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), body);
                ObjectNode data = Db.JSON.createObjectNode();
                data.put("url", getUrl() + "files/" + path);
                data.put("path", path);
                reply = envelope("0000", "", data);
            }
            send(ex, 200, "application/json;charset=utf-8", Db.JSON.writeValueAsBytes(reply));
        } else {
            send(ex, 405, "text/plain", new byte[0]);
        }
    }

    /**
     * The URL of the doctor's QR code image in the file store. No QR encoder is at hand, so the
     * image is a plain placeholder square, written on first use.
     */
    String qrcode(String doctorGuid) throws Call.Fault {
        String path = "qrcode/" + doctorGuid + ".png";
        File f = new File(files, path);
        try {
            if (!f.isFile()) {
                f.getParentFile().mkdirs();
                BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 240, 240);
                g.setColor(Color.BLACK);
                g.fillRect(40, 40, 160, 160);
                g.dispose();
                ImageIO.write(image, "png", f);
            }
        } catch (IOException e) {
            throw new Call.Fault(e.toString());
        }
        return getUrl() + "files/" + path;
    }

    /** The health-data page (Contact.checkHealthData): the patient and his medical records. */
    private String healthPage(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>健康档案</title></head><body>");
        synchronized (db) {
            String[] owner = String.valueOf(q.get("owner")).split("\\|", 2);
            JsonNode contact = owner.length < 2 ? null : Db.find(db.list(owner[0], owner[1], "contacts"), "id", String.valueOf(q.get("id")));
            if (contact == null) {
                sb.append("<p>没有该患者的健康档案</p>");
            } else {
                sb.append("<h3>").append(html(contact.path("name").asText())).append(" ").append(html(contact.path("phone").asText())).append("</h3><ul>");
                for (JsonNode r : db.list(owner[0], owner[1], "records")) {
                    if (r.path("contactid").asText().equals(contact.path("id").asText())) {
                        sb.append("<li>").append(new java.util.Date(r.path("created").asLong() * 1000)).append(": ")
                                .append(html(r.path("chiefcomplaint").asText())).append(" / ").append(html(r.path("diagnose").asText()))
                                .append(" / ").append(html(r.path("note").asText())).append("</li>");
                    }
                }
                sb.append("</ul>");
            }
        }
        return sb.append("</body></html>").toString();
    }

    String healthUrl(String owner, String contactId) throws IOException {
        return getUrl() + "health?owner=" + URLEncoder.encode(owner, "UTF-8") + "&id=" + URLEncoder.encode(contactId, "UTF-8");
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static Map<String, String> query(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null) {
            for (String pair : text.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
