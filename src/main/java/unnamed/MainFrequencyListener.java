/*
 * Ties the dial's FrequencyListener role to one MainActivity; beyond holding that activity, it
 * declares nothing of its own.
 */
package unnamed;

import com.calledor.satellite.MainActivity;

/**
 * The dial's listener on the tracking page: it holds the activity whose frequencies a turn of the
 * dial updates.
 */
public class MainFrequencyListener implements FrequencyListener {
    public final MainActivity activity;

    public MainFrequencyListener(MainActivity activity) {
        this.activity = activity;
    }
}
