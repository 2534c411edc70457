package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Process;

/**
 * Stand-in for androidx.core.content.ContextCompat (androidx.core:core), which no reachable
 * registry serves: it hands on to the framework Context.
 */
public class ContextCompat {

    protected ContextCompat() {
    }

    /**
     * These call the framework directly, without the library's fallbacks for older API levels.
     */
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
