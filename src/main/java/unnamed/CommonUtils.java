/*
 * Adds a second name for stringToHex and inherits the other ByteUtils helpers.
 */
package unnamed;

/**
 * The hex helpers reached under the name CommonUtils: textToHex is ByteUtils.stringToHex.
 */
public class CommonUtils extends ByteUtils {

    public static String textToHex(String text) {
        return stringToHex(text);
    }
}
