/*
 * getRecordingDir does not read useLegacyStorage. It always returns the Recordings/CalleDor folder
 * beside the public Music directory.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Where recordings are kept. Before Android 10 the public Music folder is written directly;
 * from Android 10 the Recordings/CalleDor folder sits beside it.
 */
public final class StorageHelper {
    /**
     * Fixed at class load from the running API level. The field is not final, so other code can
     * change it.
     */
    public static boolean useLegacyStorage = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;

    public static String getRecordingDir(Context context) {
        // context is not used. The path is built from the parent of the shared Music directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getParentFile(), "Recordings/CalleDor").getAbsolutePath();
    }
}
