/*
 * Handles taps on main-menu entries; each listener is built with an option number that onClick
 * switches on. Page options compare MainActivity's static currentPage with a page code, and only
 * when it differs do they set it and call the matching show method, so tapping the page already
 * shown does nothing. Options 4, 5 and 6 also stop an active frequency dial before leaving. Option
 * 7 rewrites every stored setting to a default and reruns startup, and option 8 closes the
 * activity; all shared state lives in MainActivity's static fields.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.DeviceUniqueIdUtils;

import java.util.Objects;

public final class MainMenuClickListener implements View.OnClickListener{
    public final int option;
    public final MainActivity activity;
    /**
     * option is fixed per listener: values 0 to 9 each have a case, and any other value takes
     * default, which repeats case 1.
     */
    public MainMenuClickListener(MainActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        switch (option) {
            case 0:
                // currentPage is set before the show call, so the page code is already updated
                // while the page is built; page 20 is used by options 0, 4 and 9.
                if (MainActivity.currentPage != 20) {
                    MainActivity.currentPage = 20;
                    MainActivity.showPassHome(activity);
                }
                break;
            case 1:
                if (MainActivity.currentPage != 22) {
                    MainActivity.currentPage = 22;
                    MainActivity.showPassList(activity);
                }
                break;
            case 2:
                // Flips between the common and the full setup lists, puts the matching title on
                // setupTitleView, stores the flag under "advancedSetup" and redraws setup without
                // a currentPage check, so the page refreshes even when it is already open.
                if (MainActivity.advancedSetup) {
                    MainActivity.advancedSetup = false;
                    MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_common_settings_title));
                } else {
                    MainActivity.advancedSetup = true;
                    MainActivity.setupTitleView.setText(MainActivity.appContext.getString(StringResourceIds.setup_all_settings_title));
                }
                PrefsUtil.putBoolean(MainActivity.appContext, "advancedSetup", MainActivity.advancedSetup);
                MainActivity.showSetup(activity);
                break;
            case 3:
                // Page 10 is shown through the activity's updateWindowMode rather than a static
                // show method.
                if (MainActivity.currentPage != 10) {
                    MainActivity.currentPage = 10;
                    activity.updateWindowMode();
                }
                break;
            case 4:
                if (MainActivity.currentPage != 20) {
                    MainActivity.currentPage = 20;
                    // The pass view is pointed at the currently selected satellite before it is
                    // shown.
                    MainActivity.passSatellite = MainActivity.currentSatellite;
                    if (MainActivity.freqDial != null) {
                        // The reset runs on the dial's own handler; freqDial is cleared right
                        // after posting, so a later menu tap finds null and posts no second reset
                        // to the same dial.
                        MainActivity.freqDial.handler.post(new DialResetTask(MainActivity.freqDial, 0));
                        MainActivity.freqDial = null;
                    }
                    MainActivity.showPassHome(activity);
                }
                break;
            case 5:
                if (MainActivity.currentPage != 30) {
                    MainActivity.currentPage = 30;
                    if (MainActivity.freqDial != null) {
                        MainActivity.freqDial.handler.post(new DialResetTask(MainActivity.freqDial, 0));
                        MainActivity.freqDial = null;
                    }
                    MainActivity.showSatList(activity);
                }
                break;
            case 6:
                if (MainActivity.currentPage != 40) {
                    MainActivity.currentPage = 40;
                    if (MainActivity.freqDial != null) {
                        MainActivity.freqDial.handler.post(new DialResetTask(MainActivity.freqDial, 0));
                        MainActivity.freqDial = null;
                    }
                    MainActivity.showSetup(activity);
                }
                break;
            case 7:
                // Reset
                Context ctx = MainActivity.appContext;
                // Writes fixed defaults for every stored setting; the rotor and both radios each
                // get their own port and id, and the two update timestamps drop to 0.
                PrefsUtil.putLong(ctx, "lastTleUpdate", 0);
                PrefsUtil.putLong(ctx, "lastTpUpdate", 0);
                PrefsUtil.putBoolean(ctx, "favoritesTleDisplayOnly", false);
                PrefsUtil.putString(ctx, "minActiveEl","0");
                PrefsUtil.putBoolean(ctx, "aosReminder", true);
                PrefsUtil.putBoolean(ctx, "displayDetails", true);
                PrefsUtil.putBoolean(ctx, "advancedSetup", false);
                PrefsUtil.putBoolean(ctx, "locationAutoUpdate", false);
                PrefsUtil.putBoolean(ctx, "compassMode", false);
                PrefsUtil.putString(ctx, "nrlAdd","203.0.113.2");
                PrefsUtil.putString(ctx, "nrlPort","60050");
                PrefsUtil.putString(ctx, "userLatitude","0.0");
                PrefsUtil.putString(ctx, "userLongitude","0.0");
                PrefsUtil.putString(ctx, "userAltitude","0.0");
                PrefsUtil.putString(ctx, "rotorType","CalleDor Rotor");
                PrefsUtil.putString(ctx, "rotorInterface","Network");
                PrefsUtil.putString(ctx, "rotorNetworkProtocol","TCP");
                PrefsUtil.putString(ctx, "rotorTcpAdd","192.168.4.1");
                PrefsUtil.putString(ctx, "rotorTcpPort","4533");
                PrefsUtil.putString(ctx, "rotorId","00000000000000");
                PrefsUtil.putString(ctx, "rotorAddressCode","01");
                PrefsUtil.putString(ctx, "attitudeSensor","Disable");
                PrefsUtil.putString(ctx, "speedThreshold","15");
                PrefsUtil.putString(ctx, "trackingAccuracy","3");
                PrefsUtil.putString(ctx, "magneticDeclination","0");
                PrefsUtil.putString(ctx, "radioType","CalleDor Radio");
                PrefsUtil.putString(ctx, "radioInterface","Bluetooth");
                PrefsUtil.putString(ctx, "radioNetworkProtocol","TCP");
                PrefsUtil.putString(ctx, "radioTcpAdd","192.168.4.1");
                PrefsUtil.putString(ctx, "radioTcpPort","4531");
                PrefsUtil.putString(ctx, "radioId","00000000000001");
                PrefsUtil.putString(ctx, "radioSynData","All data");
                PrefsUtil.putString(ctx, "radio2Type","CalleDor Radio");
                PrefsUtil.putString(ctx, "radio2Interface","Bluetooth");
                PrefsUtil.putString(ctx, "radio2NetworkProtocol","TCP");
                PrefsUtil.putString(ctx, "radio2TcpAdd","192.168.4.1");
                PrefsUtil.putString(ctx, "radio2TcpPort","4532");
                PrefsUtil.putString(ctx, "radio2Id","00000000000002");
                PrefsUtil.putString(ctx, "radio2SynData","All data");
                // A station id is made only when none is stored, so a reset keeps an existing sid.
                if (Objects.equals(PrefsUtil.getString(ctx,"sid", null), null)) {
                    // Station id: the last 14 characters of the device id
                    String sid = DeviceUniqueIdUtils.getUniqueId(ctx).toUpperCase();
                    // Keeps the last 14 characters: an id of 20 characters keeps indices 6 to 19,
                    // and an id shorter than 14 makes substring throw
                    // StringIndexOutOfBoundsException.
                    sid = sid.substring(sid.length() - 14);
                    PrefsUtil.putString(ctx, "sid", sid);
                }
                PrefsUtil.putBoolean(ctx,"initStatus", true);
                // initialized is read back from the store just written, and the feed URLs and
                // startup steps below run only when it reads true.
                MainActivity.initialized = PrefsUtil.getBoolean(ctx, "initStatus", false);
                if (MainActivity.initialized) {
                    PrefsUtil.putString(MainActivity.appContext, "favoritesUrl", "https://celestrak.org/NORAD/elements/gp.php?CATNR=48274&FORMAT=csv");
                    PrefsUtil.putString(MainActivity.appContext, "amateurUrl", "https://satfeeds.example/download/amateur.csv");
                    PrefsUtil.putString(MainActivity.appContext, "weatherUrl", "https://satfeeds.example/download/weather.csv");
                    PrefsUtil.putString(MainActivity.appContext, "transponderUrl", "https://satfeeds.example/download/satnogs.json");
                    // Page 0 matches none of the page guards, so the next page tap always redraws;
                    // sensors, crash logging and the loading screen are then started.
                    MainActivity.currentPage = 0;
                    activity.registerSensors();
                    if (MainActivity.locationHelper == null)
                        MainActivity.locationHelper = new LastLocationFinder(MainActivity.appContext);
                    activity.startCrashLogging();
                    activity.showLoading();
                }
                break;
            case 8:
                // Exit
                activity.finish();
                break;
            case 9:
                if (MainActivity.currentPage != 20) {
                    MainActivity.currentPage = 20;
                    // Like option 0, but the pass map background is set to the worldmap_china
                    // drawable before the pass home is shown.
                    MainActivity.passMap.setBackground(MainActivity.appContext.getResources().getDrawable(DrawableIds.worldmap_china));
                    MainActivity.showPassHome(activity);
                }
                break;
            default:
                // Same as case 1: shows the pass list unless page 22 is already current.
                if (MainActivity.currentPage != 22) {
                    MainActivity.currentPage = 22;
                    MainActivity.showPassList(activity);
                }
                break;
        }
    }

}
