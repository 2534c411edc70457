/*
 * Stateless static conversions and permission calls; CommonUtils inherits them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Conversions between text, bytes and hex used by the rotor and radio links, and the permission
 * checks and requests of the framework.
 */
public class ByteUtils {

    /**
     * Each character's byte as two uppercase hex digits, e.g. "p\n" gives "700A".
     */
    public static String stringToHex(String text) {
        // getBytes uses the platform's default charset, so a character outside one byte becomes
        // several bytes, and so several hex pairs.
        return SatelliteUtils.bytesToHex(text.getBytes());
    }

    /**
     * The bytes as text in the given charset; an unknown charset gives the platform's default.
     */
    public static String decode(byte[] bytes, String charsetName) {
        try {
            // An unknown name throws UnsupportedEncodingException, caught below; a null name
            // throws NullPointerException, which is not caught.
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /**
     * Hex digits as a number, e.g. "1F40" gives 8000.
     */
    public static int parseHex(String hex) {
        // Either letter case is read and a leading minus is allowed; non-hex text or a value past
        // int range, e.g. "80000000", throws NumberFormatException.
        return Integer.parseInt(hex, 16);
    }

    /**
     * Asks the system for the permissions; the answer reaches the activity's
     * onRequestPermissionsResult with requestCode.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app.
     */
    public static int checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
