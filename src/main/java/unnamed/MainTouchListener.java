/*
 * Stops the rotor when a finger lifts from a rotor button, or the touch is cancelled, while
 * MainActivity.rotorEnabled is true; it never starts motion itself.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.calledor.satellite.MainActivity;

/**
 * Touch on the four rotor buttons (0 right, 1 up, 2 down, 3 left). A long press moves the rotor
 * (RotorCommandListener); letting go stops it. The touch is not consumed, so the long press
 * still comes.
 */
public final class MainTouchListener implements View.OnTouchListener {
    public final int button;

    public MainTouchListener(int button) {
        this.button = button;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // ACTION_CANCEL counts as letting go too, so the rotor still stops when a parent view
        // takes over the touch.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && MainActivity.rotorEnabled) {
            MainActivity.rotor.stopRotor();
        }
        return false;
    }
}
