package blanke.xsocket.utils;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for blanke.xsocket.utils.CharsetUtil (the XSocket library), which no reachable
 * registry serves: the text-to-hex conversion the radio driver calls.
 */
public final class CharsetUtil {

    private CharsetUtil() {
    }

    /**
     * The UTF-8 bytes of the text as upper-case hex, two digits per byte. For example "AO-7"
     * gives "414F2D37".
     */
    public static String stringToHexString(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }
}
