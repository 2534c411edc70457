/*
 * Turns the recognizer's JSON result into text on the main thread. Only kind 9 does anything;
 * every other kind ignores the result.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A callback picked by kind. 9: the phonetic recognizer's result, a Vosk JSON such as
 * {"text" : "cq cq"}, whose text is shown in the tracking page's phonetic_word.
 */
public final class CallbackHolder {
    public final int kind;

    public CallbackHolder(int kind) {
        this.kind = kind;
    }

    public void onResult(String json) {
        switch (kind) {
            case 9: {
                final String text;
                try {
                    // optString gives an empty string when text is missing, so such a result is
                    // dropped below like silence; malformed JSON returns quietly.
                    text = new JSONObject(json).optString("text");
                } catch (JSONException e) {
                    return;
                }
                // An empty phrase (silence) leaves the last word shown
                if (text.isEmpty()) return;
                // A new main-looper handler for each result; the view lookup is inside the post
                // because views may only be touched on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    Activity activity = MainActivity.activityInstance;
                    // No live activity, or a layout without phonetic_word, skips the update.
                    TextView word = activity == null ? null : activity.findViewById(R.id.phonetic_word);
                    if (word != null) word.setText(text);
                });
                break;
            }
        }
    }
}
