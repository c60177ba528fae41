// Stand-in for the app's facade server, which can't be had (see FacadeServer.java).
package server;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The IM user signature rule shared by the stand-in server and the IM stand-in: the signature of
 * an IM identifier is the lower-case hex HMAC-SHA256 of the identifier, keyed with the UTF-8 bytes
 * of the setting "im.secret" (a system property, default "im-secret"). The server hands it out
 * as the login reply's "token" next to "imId"; the IM stand-in checks a login with verify().
 */
public final class ImSign {

    private ImSign() {
    }

    public static String sign(String identifier) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(System.getProperty("im.secret", "im-secret").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(identifier.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean verify(String identifier, String signature) {
        return identifier != null && sign(identifier).equals(signature);
    }
}
