package androidx.activity.result;

import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for androidx.activity.result.IntentSenderRequest (androidx.activity:activity), which no
 * reachable registry serves: an IntentSender to launch, with its fill-in intent and flags.
 */
public final class IntentSenderRequest {
    private final IntentSender intentSender;
    private final Intent fillInIntent;
    private final int flagsMask;
    private final int flagsValues;

    public IntentSenderRequest(IntentSender intentSender, Intent fillInIntent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.fillInIntent = fillInIntent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }
}
