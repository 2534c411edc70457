/*
 * Collects static helpers for a satellite-tracking Android app, plus abstract hooks that
 * subclasses implement. The focus helpers (isInDirection, isInBeam, getGapDistance,
 * getCenterOffset, isBestCandidate) score rectangles for directional navigation. The byte helpers
 * convert hex, little-endian integers and zlib-compressed blocks. downloadFile, unzip and the two
 * notification methods fetch and unpack an archive, reporting progress under notification id 2001
 * and the outcome under 2002. updateLocation and the two radio sync methods read and write shared
 * static state on MainActivity, including per-radio command and last-sent arrays indexed by
 * radioID, while the card helpers keep a card's drawable radius, padding and shadow offset in step
 * with its view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.calledor.satellite.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class SatelliteUtils {

    public static Method reflectedMethod;
    public static boolean methodLookupDone;

    /**
     * Uppercase digits indexed by nibble value 0–15. bytesToHex reads from this table, so its
     * output is uppercase, while sha256Hex builds lowercase hex through Integer.toHexString.
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Sentinel held in a segment's next link. findSegmentAtOrAfter compares against it with ==, so
     * only this exact instance is recognised, not another StateMarker with the same name.
     */
    public static final StateMarker closedState = new StateMarker("CLOSED", 5);

    public static final StateMarker closedEmptyState = new StateMarker("CLOSED_EMPTY", 5);

    public static final Object resourceLock = new Object();

    /**
     * Element 0 of each row is the letter and the rest are spoken forms for it. Rows differ in
     * length (the X row has three spoken forms, the others two), so code reading this must loop to
     * each row's own length rather than assume a fixed width.
     */
    public final static String[][] PHONETIC_ALPHABET = {
        {"A", "alfa", "america"}, {"B", "bravo", "boston"}, {"C", "charlie", "canada"},
        {"D", "delta", "denmark"}, {"E", "echo", "england"}, {"F", "foxtrot", "florida"},
        {"G", "golf", "germany"}, {"H", "hotel", "honolulu"}, {"I", "india", "italy"},
        {"J", "juliet", "japan"}, {"K", "kilo", "kilowatt"}, {"L", "lima", "london"},
        {"M", "mike", "mexico"}, {"N", "november", "norway"}, {"O", "oscar", "ontario"},
        {"P", "papa", "peter"}, {"Q", "quebec", "queen"}, {"R", "romeo", "radio"},
        {"S", "sierra", "sugar"}, {"T", "tango", "tokyo"}, {"U", "uniform", "united"},
        {"V", "victor", "virginia"}, {"W", "whiskey", "washington"}, {"X", "x-ray", "xray", "x ray"},
        {"Y", "yankee", "yokohama"}, {"Z", "zulo", "zanzibar"}
    };

    /**
     * Same layout as PHONETIC_ALPHABET: the digit first, then one or two spoken forms, e.g. "9"
     * has both "niner" and "nine".
     */
    public final static String[][] SPOKEN_DIGITS = {
        {"1", "one"}, {"2", "two"}, {"3", "tree", "three"}, {"4", "fower", "four"},
        {"5", "fife", "five"}, {"6", "six"}, {"7", "seven"}, {"8", "eight"},
        {"9", "niner", "nine"}, {"0", "zero"}
    };

    public static final Object monitorLock = new Object();

    /**
     * Framework attribute ids grouped per transition or animator setting. When an array like this
     * is handed to a styled-attribute lookup, each value comes back at the index of its id here,
     * so reordering entries changes which index holds which value.
     */
    public static final int[] ANIMATOR_ATTRS =
            {
                    android.R.attr.interpolator, android.R.attr.duration, android.R.attr.startDelay,
                    android.R.attr.matchOrder
            };
    public static final int[] RESIZE_CLIP_ATTRS =
            {
                    android.R.attr.resizeClip
            };
    public static final int[] VISIBILITY_MODE_ATTRS =
            {
                    android.R.attr.transitionVisibilityMode
            };
    public static final int[] FADING_MODE_ATTRS =
            {
                    android.R.attr.fadingMode
            };
    public static final int[] REPARENT_ATTRS =
            {
                    android.R.attr.reparent, android.R.attr.reparentWithOverlay
            };
    public static final int[] SLIDE_EDGE_ATTRS =
            {
                    android.R.attr.slideEdge
            };
    public static final int[] ORDERING_ATTRS =
            {
                    android.R.attr.transitionOrdering
            };
    public static final int[] ANGLE_ATTRS =
            {
                    android.R.attr.minimumHorizontalAngle, android.R.attr.minimumVerticalAngle,
                    android.R.attr.maximumAngle
            };
    public static final int[] PATH_DATA_ATTRS =
            {
                    android.R.attr.patternPathData
            };

    public final static String[] MODEL_URLS = {
            "https://downloads.example/download/vosk-model-small-en-us-0.15.zip",
            "https://alphacephei.com/vosk/models/vosk-model-small-en-us-0.15.zip"
    };

    /**
     * Looks up the framework dimension by name, using the landscape name for any orientation other
     * than portrait. getIdentifier returns 0 when no such resource exists, and then the height
     * stays 0 instead of an exception being thrown.
     */
    public static int getNavigationBarHeight(MainActivity activity) {
        int navigationBarHeight = 0;
        Resources res = activity.getResources();
        int orientation = res.getConfiguration().orientation;
        String resName =
                orientation == Configuration.ORIENTATION_PORTRAIT
                        ? "navigation_bar_height"
                        : "navigation_bar_height_landscape";
        int resourceId = res.getIdentifier(resName, "dimen", "android");
        if (resourceId > 0) {
            navigationBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }

    /**
     * Returns the ActivityResult stored under key, or null when the key is absent or holds another
     * type. API 34 and later use the typed getter through BundleApi34; earlier versions fetch the
     * value untyped and filter it with isInstance, which is false for null.
     */
    public static Object getActivityResultFromBundle(String key, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return BundleApi34.getParcelable(bundle, key, ActivityResult.class);
        }
        Parcelable parcelable = bundle.getParcelable(key);
        if (ActivityResult.class.isInstance(parcelable)) {
            return parcelable;
        }
        return null;
    }

    /**
     * Returns a SHA-256 hex digest of the first non-empty source among ANDROID_ID, the telephony
     * device id and a concatenation of Build fields, so none of these raw values is returned while
     * SHA-256 is available.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) return sha256Hex(androidId);
        // The telephony id is tried only below API level 29; on newer versions the method goes
        // straight from ANDROID_ID to the Build-field fallback.
        if (Build.VERSION.SDK_INT < 29) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String id = tm.getDeviceId();
                if (!TextUtils.isEmpty(id)) return sha256Hex(id);
            }
        }
        // The fields are joined without separators, so two devices reporting the same model,
        // board, ABI, device, manufacturer and product get the same result.
        String fallback = Build.MODEL + Build.BOARD + Build.CPU_ABI + Build.DEVICE + Build.MANUFACTURER + Build.PRODUCT;
        return sha256Hex(fallback);
    }

    /**
     * Hashes the string's bytes in the platform default charset and writes each digest byte as two
     * lowercase hex digits, giving 64 characters. If SHA-256 is unavailable, the stack trace is
     * printed and the input itself is returned unchanged.
     */
    public static String sha256Hex(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] bytes = md.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0–255, so a negative byte does not
                // become eight hex digits; byte -1 gives "ff" rather than "ffffffff".
                String hex = Integer.toHexString(b & 0xFF);
                // toHexString drops leading zeros, so a one-digit value is padded: byte 10 gives
                // "a", written as "0a", which keeps every byte at exactly two characters.
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Parses each pair of hex characters, in either case, into one byte, e.g. "0ABC" gives {0x0A,
     * 0xBC}, and "ABC" yields the same bytes. Pairs above 7F wrap to negative bytes ("FF" becomes
     * -1), and a pair that is not hex throws NumberFormatException from parseInt.
     */
    public static byte[] hexToBytes(String str) {
        byte[] bytes;
        int i = 0;
        int start = 0;
        // An odd-length string gets a leading zero nibble
        if (str.length() % 2 == 1){
            bytes = new byte[(str.length() + 1) / 2];
            str = "0" + str;
        }
        else {
            bytes = new byte[str.length() / 2];
        }

        while ( start < str.length()) {
            String hexByte = str.substring(start, start+ 2);
            bytes[i++] = (byte) Integer.parseInt(hexByte, 16);
            start = start+ 2;
        }
        return bytes;
    }

    /**
     * Reads focusFlag bit by bit: bit 0 clear means searchDown, bit 1 set turns on the second
     * flag, and higher bits are ignored. For example, focusFlag 2 gives searchDown true and
     * secondFlag true, and 1 gives false and false. focusRoot must be a FocusRootImpl or the cast
     * throws ClassCastException.
     */
    public static FocusResult obtainFocusNode(FocusRoot focusRoot, FocusNode result, int focusFlag) {
        boolean searchDown =
                (focusFlag & 1) == 0;
        boolean secondFlag = (focusFlag & 2) != 0;

         return  ((FocusRootImpl) focusRoot).findFocus(searchDown, secondFlag, result);
    }

    /**
     * source is the starting rectangle and candidate the one tested. The candidate qualifies when
     * it lies further in the given direction, and overlap is allowed as long as both edges move
     * that way.
     */
    public static boolean isInDirection(int direction, Rect source, Rect candidate) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (source.right > candidate.right || source.left >= candidate.right) && source.left > candidate.left;
            case View.FOCUS_UP:
                return (source.bottom > candidate.bottom || source.top >= candidate.bottom) && source.top > candidate.top;
            // Example for FOCUS_RIGHT with a source spanning x 0–100: a candidate at 50–150 passes
            // because both its edges lie further right (0 < 50 and 100 < 150), even though the two
            // overlap. A candidate at 20–90 fails because its right edge 90 is not past 100.
            case View.FOCUS_RIGHT:
                return (source.left < candidate.left || source.right <= candidate.left) && source.right < candidate.right;
            case View.FOCUS_DOWN:
                return (source.top < candidate.top || source.bottom <= candidate.top) && source.bottom < candidate.bottom;
            default:
                // Any other direction is reported through ErrorReporter.argumentError; the false
                // after it is what callers get if that call returns.
                ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }
    }

    /**
     * Computes edit distance with two rows of length str2.length()+1, so memory grows with str2
     * only and time with the product of both lengths. For "ab" against "b", the first row is
     * [0,1], row 'a' becomes [1,1] by substitution, and row 'b' becomes [2,1] by matching b at
     * cost 0, so the result is 1. An empty str1 skips the loop and returns str2.length().
     */
    public static int levenshteinDistance(String str1, String str2) {
        int[] previousRow = new int[str2.length() + 1];
        int[] currentRow = new int[str2.length() + 1];

        // Base row: turning an empty prefix of str1 into the first j characters of str2 costs j
        // insertions.
        for (int j = 0; j <= str2.length(); j++) {
            previousRow[j] = j;
        }

        for (int i = 1; i <= str1.length(); i++) {
            // Column 0 of row i is the cost of deleting all i characters of str1 read so far.
            currentRow[0] = i;
            for (int j = 1; j <= str2.length(); j++) {
                int insertCost = currentRow[j - 1] + 1;
                int deleteCost = previousRow[j] + 1;
                int substituteCost = previousRow[j - 1] + (str1.charAt(i - 1) == str2.charAt(j - 1) ? 0 : 1);
                currentRow[j] = Math.min(Math.min(insertCost, deleteCost), substituteCost);
            }

            // Swapping instead of allocating reuses both arrays. The stale values left in the new
            // currentRow are all overwritten before they are read, because column 0 is set first
            // and each j reads only j-1 of the same row.
            int[] temp = previousRow;
            previousRow = currentRow;
            currentRow = temp;
        }

        // After the final swap previousRow holds the last computed row, so its last cell is the
        // answer.
        return previousRow[str2.length()];
    }

    /**
     * Measures the gap along the direction between the source's leading edge and the candidate's
     * nearest edge, clamped to 0 when they touch or overlap. For FOCUS_RIGHT with source.right
     * 100, a candidate whose left is 130 gives 30, and one whose left is 80 gives -20, returned as
     * 0.
     */
    public static int getGapDistance(int direction,Rect source, Rect candidate){
        int gapEnd;
        int gapStart;
        switch(direction){
            case View.FOCUS_LEFT:
                gapEnd = source.left;
                gapStart = candidate.right;
                break;
            case View.FOCUS_UP:
                gapEnd = source.top;
                gapStart = candidate.bottom;
                break;
            case View.FOCUS_RIGHT:
                gapEnd = candidate.left;
                gapStart = source.right;
                break;
            case View.FOCUS_DOWN:
                gapEnd = candidate.top;
                gapStart = source.bottom;
                break;
            default:
                ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
        }
        int gap = gapEnd - gapStart;
        if ( gap < 0) {
            gap = 0;
        }
        return gap;
    }
    /**
     * Measures how far apart the two centres are across the direction of travel: the horizontal
     * centre difference for up and down, the vertical one for left and right. Halves use integer
     * division, so a source with left 0 and width 100 has centre 50, a candidate with left 40 and
     * width 31 has centre 40+15 = 55, and the offset is 5.
     */
    public static int getCenterOffset(int direction,Rect source, Rect candidate){
        switch(direction){
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs(((source.left + (source.width() / 2)) - (candidate.left + (candidate.width() / 2))));
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs(((source.top + (source.height() / 2)) - (candidate.top + (candidate.height() / 2))));
            default:
                ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return 0;
        }
    }

    /**
     * Works in two passes. The first copies into a LinkedHashMap each entry whose MapEntry value
     * is neither pinned nor hidden, keeping the map's iteration order; the second keeps the keys
     * for which keyValidator.accepts returns true. Keys must be Strings, values MapEntry instances
     * and the accepts result a Boolean, or the casts throw ClassCastException.
     */
    public static final ArrayList filterMatchingKeys(Map map, BackCallbackHandler keyValidator) {
        LinkedHashMap destination = new LinkedHashMap<>();
        for (Map.Entry item : (Set<Map.Entry>) map.entrySet()) {
            MapEntry entry = (MapEntry) item.getValue();
            Boolean pinned = entry != null ? entry.pinned : null;
            if (!pinned && !entry.hidden) {
                destination.put(item.getKey(), item.getValue());
            }
        }

        ArrayList matchingKeys = new ArrayList<>();
        for (Object key : destination.keySet()) {
            if ((Boolean) keyValidator.accepts((String) key)) {
                matchingKeys.add(key);
            }
        }
        return matchingKeys;
    }

    public static void scanParentViews(EditorInfo outAttrs, InputConnection connection, TextView view) {
        if (connection != null) {
            CharSequence hintText = outAttrs.hintText;
            if (hintText == null) {
                ViewParent parent = view.getParent();

                while (parent instanceof View) {
                    parent = parent.getParent();
                }
            }
        }
    }

    /**
     * From API 31 the value comes from EdgeEffectApi31.getDistance; older versions always report
     * 0.
     */
    public static float getEdgeDistance(EdgeEffect edgeEffect) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? EdgeEffectApi31.getDistance(edgeEffect) : 0f;
    }

    /**
     * On API 31 and later the result is whatever EdgeEffectApi31.onPull returns. On older versions
     * the legacy pull is applied and deltaDistance itself is returned, so callers get the
     * requested delta back unchanged.
     */
    public static float pullEdgeDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        float deltaDistanceRemaining = 0.f;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            deltaDistanceRemaining = EdgeEffectApi31.onPull(edgeEffect, deltaDistance, displacement);
        } else {
            EdgeEffectLegacy.onPull(edgeEffect, deltaDistance, displacement);
            deltaDistanceRemaining = deltaDistance;
        }
        return deltaDistanceRemaining;
    }

    /**
     * Loops because one read may return fewer bytes than requested. Size 0 returns an empty array
     * without reading. If the stream ends early, ErrorReporter.stateError is called, and the null
     * after it reaches callers only if that call returns.
     */
    public static byte[] readFully(InputStream inputStream, int size) throws IOException {
        byte[] bytes = new byte[size];

        int i = 0;
        while (i < size) {
            int read = inputStream.read(bytes, i, size - i);
            if (read < 0) {
                ErrorReporter.stateError("Not enough bytes to read: " + size);
                return null;
            }
            i = i + read;
        }
        return bytes;
    }

    /**
     * Downloads urlString into outFile. listener.owner must be a TaskRunnable whose payload is a
     * Context, which is used for the progress notifications. Any status other than 200 becomes an
     * IOException reading "HTTP <code>". Whether the download succeeds or throws, the streams are
     * closed and the connection dropped in the finally block, and after a failure outFile keeps
     * whatever was written before the error.
     */
    public static void downloadFile(String urlString, File outFile, DownloadHandle listener) throws IOException {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;

        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setInstanceFollowRedirects(true);
            // Timeouts are in milliseconds: 15 seconds to connect and 30 seconds of silence
            // between reads.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("User-Agent", "Orbit-Android");
            conn.connect();

            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }

            // getContentLength returns -1 when the server sends no length. total then stays -1,
            // and both the progress updates and the final size check are skipped.
            long total = conn.getContentLength();

            in = new BufferedInputStream(conn.getInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            byte[] buf = new byte[8192];
            int n;
            int last = -1;
            long sum = 0;

            // With a non-empty buffer, read blocks until it has at least one byte or returns -1 at
            // the end, so this loop ends only when the body is exhausted.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                sum += n;
                if (total > 0) {
                    // sum is a long, so sum * 100 does not overflow for large files. For example,
                    // 4096 of 10000 bytes gives 409600 / 10000 = 40. The clamp covers a server
                    // that sends more bytes than it declared.
                    int percent = (int) (sum * 100 / total);
                    if (percent > 100) percent = 100;
                    // Only refresh the notification when the percentage changes
                    if (percent != last) {
                        showDownloadProgress((Context) ((TaskRunnable) listener.owner).payload, percent);
                        last = percent;
                    }
                }
            }

            out.flush();

            // Only a declared length can be checked. For example, 9000 bytes received against a
            // declared 10000 throws "size mismatch: 9000/10000".
            if (total > 0 && sum != total) {
                throw new IOException("size mismatch: " + sum + "/" + total);
            }

            Log.d("VoskModelDownloader", "downloaded bytes=" + sum);

        } finally {
            // closeQuietly swallows errors from each close, so one failed close does not skip the
            // others or replace an exception already thrown from the try block.
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Decompresses exactly compressedSize bytes of zlib-wrapped data, the format deflate produces,
     * into a new array of uncompressedSize bytes. It throws IllegalStateException if the file ends
     * early, the data is malformed, fewer than compressedSize bytes were read, or the inflater has
     * not reached the end of the compressed data. A block that needs a preset dictionary also
     * stops the loop and ends as "Inflater did not finish".
     */
    public static byte[] inflateStream(FileInputStream fileInputStream, int compressedSize, int uncompressedSize) throws IOException {
        Inflater decoder = new Inflater();
        try {
            int totalBytesRead = 0;
            byte[] decompressedData = new byte[uncompressedSize];
            int totalBytesDecompressed = 0;
            byte[] buffer = new byte[2048];
            while (!decoder.finished() && !decoder.needsDictionary() && totalBytesRead < compressedSize) {
                // No more than the compressed size is read, so data after the block stays unread
                int bytesRead = fileInputStream.read(buffer, 0, Math.min(buffer.length, compressedSize - totalBytesRead));
                if (bytesRead < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after $totalBytesRead bytes. Expected " + compressedSize + " bytes");
                }
                // Each chunk read from the file is handed to the inflater, which then writes into
                // the unfilled tail of decompressedData starting at totalBytesDecompressed.
                decoder.setInput(buffer, 0, bytesRead);
                try {
                    int uncompressedBytes = decoder.inflate(decompressedData, totalBytesDecompressed, decompressedData.length - totalBytesDecompressed);
                    totalBytesDecompressed = totalBytesDecompressed + uncompressedBytes;
                    totalBytesRead = totalBytesRead + bytesRead;
                } catch (DataFormatException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            if (totalBytesRead != compressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + totalBytesRead);
            }
            if (!decoder.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
            return decompressedData;
        } finally {
            // end releases the inflater's native memory on every exit path, including each
            // exception thrown above.
            decoder.end();
        }
    }

    /**
     * Accepts null and discards any Throwable from close, so it can sit in finally blocks without
     * replacing an exception already in flight.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Posts or replaces the progress notification under the fixed id 2001, so repeated calls
     * update one entry instead of stacking. The strings come from MainActivity.appContext, which
     * must already be set, while context serves only for the notification service, the builder and
     * the tap intent. If the notification service is unavailable, nothing is posted.
     */
    public static void showDownloadProgress(Context context, int percent) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        if (nm == null) return;

        // A negative percentage means the connection is still being set up
        boolean indeterminate = percent < 0;

        // The downloaded text is a format string filled with percent under Locale.ROOT, so the
        // number is written with ASCII digits whatever the device locale.
        String title = MainActivity.appContext.getString(StringResourceIds.notification_vosk_mode_downloading);
        String text = indeterminate
                ? MainActivity.appContext.getString(StringResourceIds.notification_vosk_mode_connecting)
                : String.format(Locale.ROOT, MainActivity.appContext.getString(StringResourceIds.notification_vosk_mode_downloaded), percent);

        NotificationBuilder builder = new NotificationBuilder(
                context,
                "vosk_model_download_channel"
        );

        builder.notification.icon = android.R.drawable.stat_sys_download;
        builder.contentTitle = NotificationBuilder.limitLength(title);
        builder.contentText = NotificationBuilder.limitLength(text);
        builder.contentIntent = createMainPendingIntent(context);

        // FLAG_ONLY_ALERT_ONCE keeps each update from sounding again, and FLAG_ONGOING_EVENT keeps
        // the entry from being swiped away while the download runs.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE);
        builder.setFlag(Notification.FLAG_ONGOING_EVENT);
        builder.priority = Notification.PRIORITY_LOW;

        // An indeterminate bar ignores the progress value, so 0 is stored instead of the negative
        // input. Otherwise percent is used on the 0–100 scale set below, so 40 fills 40% of the
        // bar.
        int p = indeterminate ? 0 : percent;
        builder.progressMax = 100;
        builder.progress = p;
        builder.progressIndeterminate = indeterminate;

        nm.notify(
                2001,
                builder.build()
        );
    }

    /**
     * Reads numBytes bytes with the first byte least significant, the reverse of
     * writeLittleEndian. Bytes 0x34 and 0x12 with numBytes 2 give 0x1234 = 4660. Each byte is
     * masked to 0–255 before shifting, so 0xFF adds 255 rather than -1.
     */
    public static long readLittleEndianLong(InputStream is, int numBytes) throws IOException {
        byte[] buffer = readFully(is, numBytes);
        long result = 0;
        for (int i = 0; i < numBytes; i++) {
            int unsignedValue = buffer[i] & 0xFF;
            result = result + ((long) unsignedValue << (i * 8));
        }
        return result;
    }

    /**
     * Removes the progress entry (id 2001) and posts the outcome under a separate id, 2002, so a
     * finished download no longer shows an ongoing bar. success chooses the icon and the title,
     * and message becomes the body text.
     */
    public static void showDownloadResult(Context context, String message, boolean success) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        if (nm == null) return;

        nm.cancel(2001);

        NotificationBuilder builder = new NotificationBuilder(
                context,
                "vosk_model_download_channel"
        );

        builder.notification.icon =
                success
                        ? android.R.drawable.stat_sys_download_done
                        : android.R.drawable.stat_notify_error;

        builder.contentTitle = NotificationBuilder.limitLength(
                MainActivity.appContext.getString(
                        success
                                ? StringResourceIds.notification_vosk_mode_ready
                                : StringResourceIds.notification_vosk_mode_download_failed
                )
        );

        builder.contentText = NotificationBuilder.limitLength(message);
        builder.contentIntent = createMainPendingIntent(context);

        // FLAG_AUTO_CANCEL removes the result entry when it is tapped, unlike the progress entry,
        // which is marked ongoing.
        builder.setFlag(Notification.FLAG_AUTO_CANCEL);
        builder.priority = Notification.PRIORITY_LOW;
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE);

        nm.notify(
                2002,
                builder.build()
        );
    }

    /**
     * Does nothing while MainActivity.locationHelper is null. On the main thread updateLocation
     * runs at once; from any other thread, a GattCharacteristicTask built with 4 is posted to the
     * main looper instead.
     */
    public static void updateLocationOnMainThread() {
        if (MainActivity.locationHelper == null) return;

        Looper main = Looper.getMainLooper();
        if (Looper.myLooper() == main) {
            updateLocation();
        } else {
            new Handler(main).post(new GattCharacteristicTask(4));
        }
    }

    /**
     * Extracts each entry of zipFile beneath targetDirectory, creating directories as needed and
     * overwriting existing files, because FileOutputStream truncates. The first entry that fails
     * the path check, or whose directory cannot be made, throws IOException, and entries extracted
     * before it stay on disk.
     */
    public static void unzip(File zipFile,File targetDirectory) throws IOException {
        ZipInputStream zin = null;
        try {
            zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            ZipEntry ze;
            String targetCanonical = targetDirectory.getCanonicalPath();

            byte[] buffer = new byte[8192];
            while ((ze = zin.getNextEntry()) != null) {
                File outFile = new File(targetDirectory, ze.getName());

                // Reject entries that would land outside the target directory
                String outCanonical = outFile.getCanonicalPath();
                // Canonical paths resolve ".." and symbolic links, so with target /data/m the
                // entry "../x" becomes /data/x and is rejected. Appending the separator matters:
                // "../m2/a" gives /data/m2/a, which starts with "/data/m" but not with "/data/m/".
                if (!outCanonical.equals(targetCanonical)
                        && !outCanonical.startsWith(targetCanonical + File.separator)) {
                    throw new IOException("bad zip entry: " + ze.getName());
                }

                if (ze.isDirectory()) {
                    // An existing directory is accepted as it is; mkdirs also creates any missing
                    // parents.
                    if (!outFile.exists() && !outFile.mkdirs()) {
                        throw new IOException("mkdirs failed: " + outFile);
                    }
                } else {
                    // Parents are created here because an archive may list a file before its
                    // directory entry, or with no directory entry at all.
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        if (!parent.mkdirs()) {
                            throw new IOException("mkdirs failed: " + parent);
                        }
                    }

                    OutputStream out = null;
                    try {
                        out = new BufferedOutputStream(new FileOutputStream(outFile));
                        int n;
                        // ZipInputStream.read returns -1 at the end of the current entry, not of
                        // the whole archive, so this copies exactly one entry.
                        while ((n = zin.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        out.flush();
                    } finally {
                        closeQuietly(out);
                    }
                }

                // closeEntry skips any unread remainder of this entry before the next
                // getNextEntry.
                zin.closeEntry();
            }
        } finally {
            closeQuietly(zin);
        }
    }

    /**
     * Passes the elevation on only when the background is a ShadowHelper; any other background is
     * left as it is.
     */
    public static void updateCardAttrs(ViewGroup group, float elevation) {
        Drawable backgroundDrawable = group.getBackground();
        if (backgroundDrawable instanceof ShadowHelper) {
            ((ShadowHelper) backgroundDrawable).setElevation(elevation);
        }
    }

    public static final void unlinkParentChain(BaseListener listener, CoroutineContext context) {
        if (listener instanceof ContextNode && context.get(ContextKeys.KEY) != null) {
            ContextNode node = (ContextNode) listener;
            while (true) {
                ContextNode parent = node.getParent();
                if (parent == null) {
                    break;
                }
                node = parent;
            }
        }
    }

    /**
     * Opens MainActivity in a new task, clearing any activities above an existing instance.
     * Request code 0 with FLAG_UPDATE_CURRENT means every call gets the same PendingIntent,
     * updated in place. FLAG_IMMUTABLE is added from API 23, and Android 12 and later require one
     * of the mutability flags.
     */
    public static PendingIntent createMainPendingIntent(
            Context context
    ) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        return PendingIntent.getActivity(
                context,
                0,
                intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Copies the radius and the compat-padding and corner-overlap settings into the card's
     * drawable only when one of them differs, then recomputes its bounds and redraws. Padding is
     * recomputed on every call from the values now in the drawable. cardViewHost.view must be a
     * CardView and its drawable a CardDrawable, or the casts throw.
     */
    public static void updateCard(float radius, CardViewHost cardViewHost) {
        CardDrawable cardViewDrawable = (CardDrawable) cardViewHost.drawable;
        CardView cardView = (CardView) cardViewHost.view;
        boolean useCompatPadding = cardView.getUseCompatPadding();
        boolean preventCornerOverlap = cardView.getPreventCornerOverlap();
        if (radius != cardViewDrawable.radius || cardViewDrawable.addPadding != useCompatPadding || cardViewDrawable.preventOverlap != preventCornerOverlap) {
            cardViewDrawable.radius = radius;
            cardViewDrawable.addPadding = useCompatPadding;
            cardViewDrawable.preventOverlap = preventCornerOverlap;
            cardViewDrawable.updateBounds((Rect)null);
            cardViewDrawable.invalidateSelf();
        }

        updateCardPadding(cardViewHost);
    }

    /**
     * Writes the low numBytes bytes of value, least significant first, so 0x1234 with 2 bytes
     * writes 0x34 then 0x12; readLittleEndianLong reads them back.
     */
    public static void writeLittleEndian(ByteArrayOutputStream os, long value, int numBytes) throws IOException {
        byte[] buffer = new byte[numBytes];
        for (int i = 0; i < numBytes; i++) {
            buffer[i] = (byte) ((value >> (i * 8)) & 0xFF);
        }
        os.write(buffer);
    }


    /**
     * Runs two animations together toward targetRadius: an ObjectAnimator that moves the view's
     * RevealInfo through RevealEvaluator, and the platform circular reveal that clips from the
     * current radius. The centre is truncated to whole pixels for the platform call, so 10.8
     * becomes 10. revealView must also be a View. Without a current RevealInfo,
     * ErrorReporter.stateError is called and null follows.
     */
    public static AnimatorSet createRevealAnimator(
            RevealView revealView, float centerX, float centerY, float targetRadius
    ) {
        ObjectAnimator revealAnimator =
                ObjectAnimator.ofObject(
                        revealView,
                        RevealProperty.PROPERTY,
                        RevealEvaluator.EVALUATOR,
                        new RevealInfo(centerX, centerY, targetRadius));

        RevealInfo revealInfo = revealView.getRevealInfo();
        if (revealInfo != null) {
            float startRadius = revealInfo.radius;
            Animator circularReveal =
                    ViewAnimationUtils.createCircularReveal(
                            (View) revealView,
                            (int) centerX,
                            (int) centerY,
                            startRadius,
                            targetRadius);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(revealAnimator, circularReveal);
            return set;
        }
        ErrorReporter.stateError("Caller must set a non-null RevealInfo before calling this.");
        return null;
    }


    /**
     * Keeps only the low 16 bits: 0x12345 writes 0x45 then 0x23, and the 1 is dropped.
     */
    public static void writeShort(ByteArrayOutputStream os, int value) throws IOException {
        writeLittleEndian(os, value, 2);
    }

    /**
     * Index 1 selects ModeSyncStrategy; 0 and every other value, negatives included, get
     * DefaultSyncStrategy.
     */
    public static SyncStrategy createSyncStrategy(int index) {
        switch (index) {
            case 0:
                return new DefaultSyncStrategy();
            case 1:
                return new ModeSyncStrategy();
        }
        return new DefaultSyncStrategy();
    }

    /**
     * Handles three cases. With no saved bundle and no defaults, the state is empty. With no saved
     * bundle, the defaults are copied into a HashMap, which does not keep their order. A saved
     * bundle must hold "keys" and "values" lists of equal size; otherwise ErrorReporter.stateError
     * is called and null follows.
     */
    public static SavedState createStateFromBundles(Bundle savedState, Bundle defaultState) {
        if (savedState == null) {
            if (defaultState == null) {
                return new SavedState();
            }
            HashMap backingMap = new HashMap();
            for (String key : defaultState.keySet()) {
                backingMap.put(key, defaultState.get(key));
            }

            return new SavedState(backingMap);
        }
        // The class loader is set before reading, so parcelable values whose classes belong to
        // this app can be unparcelled.
        ClassLoader classLoader = SavedState.class.getClassLoader();
        savedState.setClassLoader(classLoader);
        ArrayList keys = savedState.getParcelableArrayList("keys");
        ArrayList values = savedState.getParcelableArrayList("values");
        if (keys != null && values != null && keys.size() == values.size()) {
            LinkedHashMap backingMap = new LinkedHashMap();
            int size = keys.size();

            // Pairs keys and values by index into a LinkedHashMap, keeping the saved order; a
            // repeated key keeps the later value.
            for (int index = 0; index < size; index++) {
                String key = (String) keys.get(index);
                backingMap.put(key, values.get(index));
            }

            return new SavedState(backingMap);
        }
        ErrorReporter.stateError(
                "Invalid bundle passed as restored state"
        );
        return null;
    }

    /**
     * Requires MainActivity.locationHelper to be non-null. Because this requestLocationUpdates
     * overload delivers on the calling thread's Looper, it must also run on a thread that has one,
     * such as the main thread. The listener stored in the helper is removed before a new one is
     * made, so it is replaced rather than added to. The cached location is preferred over the
     * provider's last known fix, and any exception while fetching that fix leaves it null.
     */
    public static void updateLocation(){
        LastLocationFinder locationHelper = MainActivity.locationHelper;
        LocationUpdateListener callback = locationHelper.callback;
        LocationManager locationManager = locationHelper.locationManager;
        if (callback != null) {
            locationManager.removeUpdates(callback);
            locationHelper.callback = null;
        }

        Location lastKnown = LastLocationFinder.cachedLocation;
        if (lastKnown == null) {
            try {
                lastKnown = locationManager.getLastKnownLocation(locationHelper.getBestProvider(false));
            } catch (Exception ignored) {
            }
        }

        // The chosen fix, possibly null, replaces the helper's lastLocation before the new
        // listener starts.
        locationHelper.lastLocation = lastKnown;
        locationHelper.callback = new LocationUpdateListener(locationHelper);
        // A minimum distance of 0 means updates are limited only by minUpdateIntervalMs. If
        // location permission is missing, the SecurityException is printed, the callback field is
        // cleared, and the method carries on with the last fix.
        try {
            locationHelper.locationManager.requestLocationUpdates(locationHelper.getBestProvider(false), locationHelper.minUpdateIntervalMs, 0.0F, locationHelper.callback);
        } catch (SecurityException e) {
            locationHelper.callback = null;
            e.printStackTrace();
        }


         // With no known location, latitude, longitude and altitude are 0.0, and nothing is
         // reported or saved, so the stored position stays.
         double lat = MainActivity.locationHelper.lastLocation == null ? 0.0D : MainActivity.locationHelper.lastLocation.getLatitude();
         double lon = MainActivity.locationHelper.lastLocation == null ? 0.0D : MainActivity.locationHelper.lastLocation.getLongitude();
         double alt = MainActivity.locationHelper.lastLocation == null ? 0.0D : MainActivity.locationHelper.lastLocation.getAltitude();
          long now = MainActivity.appStartDate.getTime();
        // Report the position at most once every five minutes
        if (MainActivity.locationHelper.lastLocation != null && now - MainActivity.lastTleSyncTime > 300000) {
             // Coordinates are written with Double.toString after the "GCJ-02," prefix, e.g.
             // "GCJ-02,51.5,-0.12".
             String entry = "GCJ-02," + lat + "," + lon;
            CoordinateLogger.record(entry);

            MainActivity.lastTleSyncTime = MainActivity.appStartDate.getTime();
        }

        // Runs only once MainActivity is initialized. Values are rounded to six decimals by
        // MainActivity.roundTo and stored as strings, and the last-update text is the
        // setup_last_updated string followed by the current formatted date; a refresh is scheduled
        // afterwards.
        if (MainActivity.initialized && MainActivity.locationHelper.lastLocation != null) {
            Context appContext = MainActivity.appContext;

            PrefsUtil.putString(appContext, "userLatitude", String.valueOf(MainActivity.roundTo(lat, 6)));
            PrefsUtil.putString(appContext, "userLongitude", String.valueOf(MainActivity.roundTo(lon, 6)));
            PrefsUtil.putString(appContext, "userAltitude", String.valueOf(MainActivity.roundTo(alt, 6)));
            PrefsUtil.putString(appContext, "locationLastUpdateTime", appContext.getString(StringResourceIds.setup_last_updated) + MainActivity.formatDate(new Date()));
            MainActivity.scheduleRefresh();
        }

    }

    /**
     * Walks linked segments from startFrom to the first one whose id is at least id and that is
     * not closed; a closed segment is passed over even when its id qualifies. Reaching the
     * closedState link returns that marker instead of a segment. At the tail, a segment with the
     * next id is appended by compare-and-set. If another thread wins the compare-and-set, the loop
     * rereads the next link and follows whatever was appended.
     */
    public static final Object findSegmentAtOrAfter(long id, ChannelSegment startFrom) {
        Segment current = startFrom;
        while (true) {
            long currentId = current.id;
            if (currentId >= id && !current.isClosed()) {
                return current;
            }
            Object next = current.getNext();

            if (next == closedState) {
                return closedState;
            } else {
                Segment nextNotClosed = (Segment) next;
                if (nextNotClosed != null) {
                    current = nextNotClosed;
                } else {
                    // Searching from a chain 3 → 4 for id 5, the walk reaches 4 with no next link,
                    // appends segment 5 here, and returns it on the next pass if it is not closed.
                    Segment newHead = new ChannelSegment(currentId + 1, (ChannelSegment) current);
                    if (current.casNext(newHead)) {
                        // If current was closed by the time its successor was linked, cleanup runs
                        // on it now.
                        if (current.isClosed()) {
                            current.cleanup();
                        }
                        current = newHead;
                    }
                }
            }
        }
    }

    /**
     * Folds each context with MergeOp.LEFT starting from false, and when both folds give false the
     * contexts are simply added. Otherwise baseContext is folded, starting from an empty context,
     * through a ContextMerger that shares ValueHolder v, holding the right-hand context, and the
     * removeOriginalElement flag. Whatever is left in v is folded with MergeOp.RIGHT if context's
     * own fold gave true, then added on top of the merged result.
     */
    public static final CoroutineContext mergeContexts(CoroutineContext baseContext, CoroutineContext context, boolean removeOriginalElement) {
        Boolean defaultPlusIsThis = false;
        boolean leftExistingElement = (Boolean) baseContext.fold(defaultPlusIsThis, MergeOp.LEFT);
        boolean coChanged = (Boolean) context.fold(defaultPlusIsThis, MergeOp.LEFT);
        if (!leftExistingElement && !coChanged) {
            return baseContext.plus(context);
        } else {
            ValueHolder v = new ValueHolder();
            v.value = context;
            ContextMerger mergedExceptRight = new ContextMerger(v, removeOriginalElement);
            EmptyCoroutineContext key = EmptyCoroutineContext.INSTANCE;
            CoroutineContext merged = (CoroutineContext) baseContext.fold(key, mergedExceptRight);
            if (coChanged) {
                v.value = ((CoroutineContext) v.value).fold(key, MergeOp.RIGHT);
            }

            return merged.plus((CoroutineContext) v.value);
        }
    }

    public abstract int getMinSpan();

    public abstract int getMaxSpan();

    public abstract float getCardRadius(int paramInt);

    public abstract boolean isViewAttached(View view);

    public abstract boolean isFlingAllowed(float velocity);

    public abstract int getViewOffset(View view);

    public abstract boolean isPointInside(float x, float y);

    public abstract int getBehaviorState(CoordinatorLayout parent);

    public abstract void setTypefaceStyle(Typeface typeface);

    public abstract void setDisplayMode(int state);

    public abstract Intent resolveLaunchIntent(FragmentActivity activity, Intent intent);

    public abstract int getMinimumHeight();

    public abstract int getMaximumHeight();

    /**
     * The default returns null; subclasses may override it.
     */
    public ImmediateResult buildActivityResult(FragmentActivity activity, Intent intent) {
        return null;
    }

    public abstract Object readResultExtra(Intent intent, int paramInt);


    public abstract int getDefaultState();

    public abstract void setMarginStart(ViewGroup.MarginLayoutParams layoutParams, int margin);

    public abstract int getMarginStart(ViewGroup.MarginLayoutParams layoutParams);

    public abstract int getMarginEnd(ViewGroup.MarginLayoutParams layoutParams);

    public abstract boolean applyViewScale(View view, float scale);

    public abstract void setMarginPair(ViewGroup.MarginLayoutParams layoutParams, int intValue, int intValue2);

    /**
     * Makes a new Handler on the main looper for each call. setDisplayMode always runs later from
     * the message queue, even when the caller is already on the main thread.
     */
    public void postOnMainThread(int state) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> setDisplayMode(state));
    }

    /**
     * Returns false unless candidate lies in the source's beam and currentBest does not. After
     * that, FOCUS_LEFT and FOCUS_RIGHT always return true. FOCUS_UP and FOCUS_DOWN return true at
     * once when currentBest's far edge has not yet passed the source's leading edge, for up when
     * currentBest.bottom is below source.top.
     */
    public static boolean isBestCandidate(int direction, Rect source, Rect candidate, Rect currentBest) {
        boolean candidateIsInBeam = isInBeam(direction, source, candidate);
        boolean bestIsInBeam = isInBeam(direction, source, currentBest);

        if (bestIsInBeam || !candidateIsInBeam) {
            return false;
        }

        switch (direction) {
            case View.FOCUS_LEFT:
                if (source.left < currentBest.right) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (source.top < currentBest.bottom) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (source.right > currentBest.left) {
                    return true;
                }
                break;
            case View.FOCUS_DOWN:
                if (source.bottom > currentBest.top) {
                    return true;
                }
                break;
            default:
                ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }

        // For up and down, the candidate's gap is compared with the distance to currentBest's far
        // edge. For FOCUS_UP with source.top 200, candidate.bottom 150 gives a gap of 50. A
        // currentBest spanning 100–180 reaches this point because 200 < 180 is false, gives a
        // distance of 100, and 50 < 100 returns true.
        if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
            int distanceCandidate = getGapDistance(direction, source, candidate);
            int distanceCurrent;

            switch (direction) {
                case View.FOCUS_LEFT:
                    distanceCurrent = source.left - currentBest.left;
                    break;
                case View.FOCUS_UP:
                    distanceCurrent = source.top - currentBest.top;
                    break;
                case View.FOCUS_RIGHT:
                    distanceCurrent = currentBest.right - source.right;
                    break;
                case View.FOCUS_DOWN:
                    distanceCurrent = currentBest.bottom - source.bottom;
                    break;
                default:
                    ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    return false;
            }

            // The floor of 1 lets a candidate with gap 0 still win when currentBest's distance is
            // 0 or negative.
            int minDistanceNoTie = Math.max(1, distanceCurrent);
            if (distanceCandidate >= minDistanceNoTie) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when dest overlaps source on the axis across the direction. The tests are inclusive, so
     * touching edges count: for FOCUS_LEFT with source top 100 and bottom 200, a dest spanning
     * 200–300 is in the beam (300 ≥ 100 and 200 ≤ 200), while one spanning 201–300 is not.
     */
    public static boolean isInBeam(int direction, Rect source, Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return dest.bottom >= source.top && dest.top <= source.bottom;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return dest.right >= source.left && dest.left <= source.right;
            default:
                ErrorReporter.argumentError("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                return false;
        }
    }

    /**
     * With compat padding, horizontal padding starts at the radius and vertical padding at 1.5
     * times the radius. Each grows by (1 − SHADOW_MULTIPLIER) × shadowSize when corner overlap is
     * prevented and is then rounded up. Without overlap prevention, radius 7 gives 7 horizontally
     * and ceil(10.5) = 11 vertically. Without compat padding, all four sides are 0.
     */
    public static void updateCardPadding(CardViewHost cardViewHost) {
            CardView cardView = (CardView) cardViewHost.view;
            if (cardView.getUseCompatPadding()) {
                CardDrawable cardViewDrawable = (CardDrawable) cardViewHost.drawable;
                float radius = cardViewDrawable.radius;
                float shadowSize = cardViewDrawable.shadowSize;
                float padding = radius;
                if (cardView.getPreventCornerOverlap()) {
                    padding = (float) ((1.0 - CardConstants.SHADOW_MULTIPLIER) * shadowSize + radius);
                }
                int hPadding = (int) Math.ceil(padding);
                padding = radius * 1.5F;
                if (cardView.getPreventCornerOverlap()) {
                    padding = (float) ((1.0 - CardConstants.SHADOW_MULTIPLIER) * shadowSize + radius * 1.5F);
                }
                int vPadding = (int) Math.ceil(padding);
                cardViewHost.setPadding(hPadding, vPadding, hPadding, vPadding);
            } else {
                cardViewHost.setPadding(0, 0, 0, 0);
            }
    }

    /**
     * Compresses at BEST_SPEED into zlib format, which inflateStream reads back when given the
     * output's length as compressedSize and data.length as uncompressedSize.
     */
    public static byte[] deflate(byte[] data) throws IOException {
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = null;
        try {
            dos = new DeflaterOutputStream(bos, deflater);

            dos.write(data);

            // close finishes the compressed stream and writes its final bytes into bos, so
            // toByteArray must come after it. Setting dos to null keeps the finally block from
            // closing it a second time.
            dos.close();
            dos = null;

            return bos.toByteArray();
        } finally {
            if (dos != null) {
                try {
                    dos.close();
                } catch (Exception ignored) {
                }
            }
            // DeflaterOutputStream does not end a Deflater that was passed in to it, so end is
            // called here to free its native memory on every path.
            deflater.end();
        }
    }

    /**
     * Acts only when the shadow's card attributes are enabled. The combined z of every ancestor
     * becomes the shadow's offset, and refresh runs only when that total has changed, so repeated
     * calls on an unchanged hierarchy cause no redraw.
     */
    public static void updateCardOffset(View view, ShadowHelper shadowHelper) {
        CardAttributes cardAttributes = shadowHelper.drawableState.cardAttrs;
        if (cardAttributes != null && cardAttributes.enabled) {
            ViewParent parent = view.getParent();
            float offset = 0.0F;

            // Sum the elevation of all ancestor views
            while (parent instanceof View) {
                View parentView = (View) parent;
                offset += ViewUtils.getViewZ(parentView);
                parent = parent.getParent();
            }

            if (shadowHelper.drawableState.offset != offset) {
                shadowHelper.drawableState.offset = offset;
                shadowHelper.refresh();
            }
        }

    }

    /**
     * Writes the high nibble, then the low nibble, of each byte from HEX_DIGITS, so {0x0A, -1}
     * gives "0AFF". hexToBytes turns this output back into the same bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Applies the same ShadowHelper check as updateCardAttrs, then recomputes the shadow offset
     * from the card's ancestors.
     */
    public static void refreshCardBackground(ViewGroup cardView) {
        Drawable backgroundDrawable = cardView.getBackground();
        if (backgroundDrawable instanceof ShadowHelper) {
            updateCardOffset(cardView, (ShadowHelper) backgroundDrawable);
        }
    }

    /**
     * Sends binary frames to radio radioID. Each is built as a hex string beginning FDFD and
     * ending FCFC, converted by hexToBytes, and sent in this order: the tone frame, the optional
     * mode frame, the frequency frame and the ptt frame. The tone and mode frames are also kept in
     * MainActivity's per-radio arrays, so radioID must be a valid index into them.
     */
    public static void sendRadioSyncCommands(int radioID){

        // toneFreq times ten is sent as four hex digits, so 12.3 becomes 123 and then
        // "007B". A negative value formats as eight digits, so -12.3 becomes "FFFFFF85", which
        // lengthens the frame.
        MainActivity.toneBuffer[radioID] = "FDFD0300000000" + String.format("%04X", (int) (MainActivity.toneFreq * 10)) + "FCFC";
        MainActivity.radio.send(hexToBytes(MainActivity.toneBuffer[radioID]), radioID);

        // The mode frame goes out only when the "radioSynData" preference is "All data" or
        // "Freq+Mode"; a missing preference reads as null and matches neither.
        if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data") ||

                Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode")){
            switch (MainActivity.radioMode) {
                case "LSB":
                    // A positive modeInvert swaps the frames sent for LSB and USB. CW and AM have
                    // their own frames, and FM, FMN, AFSK and every other mode share one.
                    if (MainActivity.modeInvert > 0) {
                        MainActivity.downModeCommand[radioID] = "FDFD020001FCFC";
                    } else {
                        MainActivity.downModeCommand[radioID] = "FDFD020000FCFC";
                    }
                    break;

                case "USB":
                    if (MainActivity.modeInvert > 0) {
                        MainActivity.downModeCommand[radioID] = "FDFD020100FCFC";
                    } else {
                        MainActivity.downModeCommand[radioID] = "FDFD020101FCFC";
                    }
                    break;

                case "CW":
                    MainActivity.downModeCommand[radioID] = "FDFD020303FCFC";
                    break;

                case "AM":
                    MainActivity.downModeCommand[radioID] = "FDFD020202FCFC";
                    break;

                case "FM":
                case "FMN":
                case "AFSK":
                    MainActivity.downModeCommand[radioID] = "FDFD020505FCFC";
                    break;

                default:
                    MainActivity.downModeCommand[radioID] = "FDFD020505FCFC";
                    break;
            }
            MainActivity.radio.send(hexToBytes(MainActivity.downModeCommand[radioID]), radioID);
        }

        // Each frequency is written as eight uppercase hex digits, downlink first and uplink
        // second, so the frame is 13 bytes; a downlink of 145800000 becomes "08B0BB40".
        String frequencyFrame = "FDFD01" + String.format("%08X", MainActivity.downFrequencyDoppler) + String.format("%08X", MainActivity.upFrequencyDoppler) + "FCFC";
        MainActivity.radio.send(hexToBytes(frequencyFrame), radioID);

        // The ptt frame is sent last on every call, whatever the preference.
        String ptt = "FDFD0000FCFC";
        MainActivity.radio.send(hexToBytes(ptt), radioID);
    }

    /**
     * Sends newline-terminated text commands. The downlink is resent only when it moves more than
     * 1 Hz from the value kept in lastSentDownlink. The uplink is resent only when it moves more
     * than 100 Hz from the value kept in lastSentUplink.
     */
    public static void syncRadioSettings(int radioID){

        // Nothing is sent for the downlink while downFrequency is 0 or less. For example, a last
        // sent value of 145800000 and a new value of 145800001 differ by 1 and are skipped, while
        // 145800002 is sent and recorded.
        if (MainActivity.downFrequency > 0) {

            if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[radioID]) > 1) {
                String downlinkCommand = "F " + MainActivity.downFrequencyDoppler + "\n";
                MainActivity.radio.send(downlinkCommand.getBytes(), radioID);
                MainActivity.lastSentDownlink[radioID] = MainActivity.downFrequencyDoppler;
                // The mode command goes out only together with a downlink change, so a mode change
                // by itself waits until the downlink moves.
                if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data") ||  Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode")){
                    MainActivity.downModeCommand[radioID] = "M " + MainActivity.radioMode + " 0\n";
                    MainActivity.radio.send(MainActivity.downModeCommand[radioID].getBytes(), radioID);
                }
            }
        }
        if (MainActivity.upFrequency > 0) {

            MainActivity.splitCommand[radioID] = "S 1 VFOB\n";
            // The split command is skipped while lastSplitCommand already holds it.
            if (!"S 1 VFOB\n".equals(MainActivity.lastSplitCommand[radioID])) {
                MainActivity.radio.send(MainActivity.splitCommand[radioID].getBytes(), radioID);
                MainActivity.lastSplitCommand[radioID] = MainActivity.splitCommand[radioID];
            }

            // A last sent value of 435000000 and a new value of 435000080 differ by 80, and
            // nothing is sent. Uplink, mode and tone go out only when the preference is "All data"
            // or "Freq+Split+Tone+Tx", and lastSentUplink is updated only in that case.
            if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastSentUplink[radioID]) > 100) {
                if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data") ||
                        Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Split+Tone+Tx")){
                    String uplinkCommand = "I " + MainActivity.upFrequencyDoppler + "\n";
                    MainActivity.radio.send(uplinkCommand.getBytes(), radioID);
                    MainActivity.lastSentUplink[radioID] = MainActivity.upFrequencyDoppler;

                    if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")){
                        switch (MainActivity.radioMode) {
                            case "USB":
                                // A positive modeInvert swaps USB and LSB in the command sent here.
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[radioID] = "X LSB 0\n";
                                } else {
                                    MainActivity.upModeCommand[radioID] = "X USB 0\n";
                                }
                                break;
                            case "LSB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[radioID] = "X USB 0\n";
                                } else {
                                    MainActivity.upModeCommand[radioID] = "X LSB 0\n";
                                }
                                break;
                            default:
                                MainActivity.upModeCommand[radioID] = "X " + MainActivity.radioMode + " 0\n";
                                break;
                        }
                        MainActivity.radio.send(MainActivity.upModeCommand[radioID].getBytes(), radioID);
                    }

                    // A positive tone is sent as "C " plus Double.toString, e.g. "C 67.0";
                    // otherwise the single byte 0xFF from hexToBytes("FF") is sent.
                    if (MainActivity.toneFreq > 0.0) {
                        MainActivity.toneCommand[radioID] = "C " + MainActivity.toneFreq + "\n";
                        MainActivity.radio.send(MainActivity.toneCommand[radioID].getBytes(), radioID);
                    } else {
                        MainActivity.modeBuffer[radioID] = "FF";
                        MainActivity.radio.send(hexToBytes(MainActivity.modeBuffer[radioID]), radioID);
                    }
                }
            }
        } else {
            // This branch sends its command on every call; storing it lets the split command above
            // go out again once there is an uplink.
            MainActivity.splitCommand[radioID] = "S 0 VFOA\n";
            MainActivity.radio.send("S 0 VFOA\n".getBytes(), radioID);
            MainActivity.lastSplitCommand[radioID] = MainActivity.splitCommand[radioID];
        }
        // "t\n" goes out at the end of every call, after whichever commands were sent above.
        MainActivity.radio.send("t\n".getBytes(), radioID);
    }

    /**
     * Uppercases only the first character, using Locale.ROOT, and leaves the rest as it is, so
     * "usb" becomes "Usb". Empty input throws StringIndexOutOfBoundsException from substring.
     */
    public static String capitalize(String input) {
        return input.substring(0, 1).toUpperCase(Locale.ROOT) + input.substring(1);
    }

    /**
     * Returns 0 when the permission and its app op both allow access. Returns -1 when the
     * permission is denied or no package can be found for the uid, and -2 when the app op mode is
     * anything other than MODE_ALLOWED. Permissions without an app op, and every permission below
     * API 23, return 0 after the permission check alone.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = android.os.Process.myPid();
        int uid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return -1;
        }

        // After checking that the permission is granted, check that its app op is allowed as well.
        int sdk = Build.VERSION.SDK_INT;
        String opName = sdk >= 23
                ?
                PermissionCompat.toOpString(permission) : null;
        if (opName == null) {
            return 0;
        }
        // A null package name is replaced by the first package the package manager lists for this
        // uid; if none is listed, the result is -1.
        if (packageName == null) {
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return -1;
            }
            packageName = packageNames[0];
        }

        int ownUid = android.os.Process.myUid();
        String ownPackageName = context.getPackageName();
        int opMode = AppOpsManager.MODE_IGNORED;
        // uid and ownUid both come from myUid, so which branch runs depends only on the package
        // name matching the context's own.
        if (ownUid == uid && Objects.equals(ownPackageName, packageName)) {
            // From API 29 the op is checked first for Binder.getCallingUid, which is this
            // process's own uid outside a binder call. Only if that is allowed is it checked again
            // for this uid with the package name taken from the context.
            if (sdk >= 29) {
                AppOpsManager appOpsManager = AppOpsCompat.getAppOpsManager(context);
                opMode = AppOpsCompat.checkOpNoThrow(appOpsManager, opName, Binder.getCallingUid(), packageName);
                if (opMode == AppOpsManager.MODE_ALLOWED) {
                    opMode = AppOpsCompat.checkOpNoThrow(appOpsManager, opName, uid,
                            AppOpsCompat.getPackageNameFromContext(context));
                }
            } else if (sdk >= 23) {
                opMode = PermissionCompat.checkOp(PermissionCompat.getAppOps(context,
                        AppOpsManager.class), opName, packageName);
            }
        } else if (sdk >= 23) {
            opMode = PermissionCompat.checkOp(PermissionCompat.getAppOps(context,
                    AppOpsManager.class), opName, packageName);
        }

        if (opMode != AppOpsManager.MODE_ALLOWED) {
            return -2;
        }

        return 0;
    }

}
