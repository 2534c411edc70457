package blanke.xsocket.utils;

/**
 * Stand-in for blanke.xsocket.utils.ByteUtils (the XSocket library), which no reachable registry
 * serves: the hex-to-bytes conversion the radio and rotor drivers call.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Two hex digits per byte, either case; an odd-length string is read with a leading 0.
     * For example "FEFE" gives {(byte) 0xFE, (byte) 0xFE}.
     */
    public static byte[] hexToByteArray(String hex) {
        if (hex.length() % 2 == 1) {
            hex = "0" + hex;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
