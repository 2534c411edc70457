/*
 * Handles long clicks on the main screen, with kind choosing the action: 0 clears the RIT offset,
 * and any other value toggles audio recording. Both branches consume the event by returning true.
 * Recording is refused with a toast while the autoRecord preference is on. Otherwise a running
 * record service toggles recording, and a granted audio permission starts the service and then
 * recording. A missing permission registers a callback under request code 1009 and then asks for
 * it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.RecordService;

import java.util.Objects;

public final class MainActivityLongClickListener implements View.OnLongClickListener {
  public final int kind;

  public final MainActivity activity;

  public MainActivityLongClickListener(MainActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public final boolean onLongClick(View view) {
    boolean returnValue = false;

    switch (kind) {
      case 0:
        {
          MainActivity.ritView.setText("0.00KHz");
          // The display text and the stored offset are reset together, so the shown value matches
          // the field.
          MainActivity.ritFrequency = 0;

          // For mode "UM" only the display is reset; other modes also get the RIT stored with the
          // transponder entry, and the entries saved.
          if (!Objects.equals(MainActivity.selectedFavorites.getModeName(), "UM")) {
            MainActivity.selectedFavorites.setRitFreq(MainActivity.ritFrequency);
            FrequencyRange.reset();
          }

          MainActivity.ritView.setTextColor(activity.getResources().getColor(ColorIds.variableTextColor));
          returnValue = true;
          break;
        }
      default:
        {
          if (Prefs.getBoolean(MainActivity.appContext, "autoRecord", false)) {
            Toast.makeText(
                    MainActivity.appContext,
                    "Already start : " + activity.getString(StringResourceIds.trac_background_server_record),
                    Toast.LENGTH_SHORT)
                .show();
          } else {
            if (RecordService.serviceRunning) {
              if (activity.recording) {
                activity.stopRecord();
              } else {
                // The service is already running here, so only the recording state is flipped.
                activity.startRecord();
              }
            } else if (PermissionUtils.hasPermission(
                MainActivity.appContext, PermissionUtils.AUDIO_PERMISSION)) {
              // The service is started before startRecord is called.
              activity.startRecordService();
              activity.startRecord();
            } else {
              PermissionCallback callback = new PermissionCallback(4, activity);
              // The callback is registered before requestPermission runs, so it is in the map
              // before any result arrives.
              MainActivity.permissionCallbacks.put(1009, callback);
              Activity currentActivity = MainActivity.currentActivityOrNull();
              // Throws NullPointerException when no activity is current, so the request is never
              // made without one.
              Objects.requireNonNull(currentActivity);
              PermissionUtils.requestPermission(
                  currentActivity, callback, activity.getString(StringResourceIds.permission_function_name_audio));
            }
          }
          returnValue = true;
          break;
        }
    }
    return returnValue;
  }
}
