package androidx.activity.result;

import android.content.Intent;

/**
 * Stand-in for androidx.activity.result.ActivityResult (androidx.activity:activity), which no
 * reachable registry serves: a result code with its optional data.
 */
public final class ActivityResult {
    private final Intent data;
    private final int resultCode;

    /**
     * Arguments reversed from the library's (resultCode, data), and no getters.
     */
    public ActivityResult(Intent data, int resultCode) {
        this.data = data;
        this.resultCode = resultCode;
    }
}
