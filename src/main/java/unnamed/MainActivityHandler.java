/*
 * Main-thread Handler that drives MainActivity through message codes. Codes 210, 220, 230 and 240
 * switch screens and set MainActivity.currentPage to 10, 20, 30 or 40. Code 231 builds the
 * transponder page for the selected satellite. Code 200 resets settings and state, and code 666 is
 * the periodic tick. Almost all shared state lives in MainActivity's static fields. currentPage,
 * written here, decides which work each tick does.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.utils.DeviceUniqueIdUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;

import unnamed.R.id;
import unnamed.R.layout;
import unnamed.R.string;

public final class MainActivityHandler extends Handler {

    public final MainActivity activity;

    public final WeakReference activityRef;

    public MainActivityHandler(MainActivity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages are dropped unless the weak reference still resolves and
        // MainActivity.initialized is true. Code 200 sets initialized to false, so later messages,
        // ticks included, are ignored until something sets it true again.
        if (activityRef.get() != null && MainActivity.initialized) {
            int what = message.what;
            if (what == 200) {
                // Reset all stored settings, keeping only the device id
                MainActivity.currentPage = 0;
                MainActivity.initialized = false;
                MainActivity.tleFresh = false;
                MainActivity.tpFresh = false;
                Context context = MainActivity.appContext;
                String sid;
                // The sid is read before the preferences are cleared, because clear() removes it.
                // When no sid is stored, one is derived from the device's unique id in upper case.
                if (!Objects.equals(PrefsUtil.getString(context, "sid", null), null)) {
                    sid = PrefsUtil.getString(context, "sid", null);
                } else {
                    sid = DeviceUniqueIdUtils.getUniqueId(activity).toUpperCase();
                }

                // clear() followed by apply() empties every key in the app's preference file.
                // apply() updates memory at once and writes to disk in the background.
                SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtil.getPrefsName(context), Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
                // Only the last 14 characters are kept; a 20-character id keeps characters 6 to
                // 19. An id shorter than 14 characters makes substring throw
                // StringIndexOutOfBoundsException.
                PrefsUtil.putString(context, "sid", sid.substring(sid.length() - 14));
                StateManager.clearState();
                StateManager.clearCaches();
                // If favorites.txt cannot be opened, allFavorites keeps its previous value.
                try {
                    MainActivity.allFavorites = FrequencyRange.load(MainActivity.assets.open("favorites.txt"));
                } catch (IOException e) {
                }

                FrequencyRange.reset();
                // Replaces the current element set with a built-in ISS record parsed from a fixed
                // comma-separated line.
                MainActivity.currentTle = new TleRecord2("ISS (ZARYA),1998-067A,2026-06-07T18:32:07.702368,15.49658440,.0006971,51.6339,346.6979,145.1134,215.0313,0,U,25544,999,57029,.15059E-3,.805E-4,0").toTle();
                // Defaults are restored before reloadUi() so the rebuilt screen shows the reset
                // state.
                StateManager.restoreDefaults();
                activity.reloadUi();
            } else if (what == 210) {
                MainActivity.currentPage = 10;
                activity.showMainScreen();
            } else if (what == 220) {
                MainActivity.currentPage = 20;
                MainActivity.showPassHome(activity);
            } else if (what == 230) {
                MainActivity.currentPage = 30;
                MainActivity.showSatList(activity);
            } else if (what == 231) {
                // Transponder details screen for the selected satellite
                MainActivity.currentPage = 31;
                // The layout must be set first; the findViewById calls below look up views in that
                // layout and would return null without it.
                activity.setLayout(layout.activity_tp);
                MainActivity.tpTitleView = activity.findViewById(id.textView14);
                MainActivity.transponderListView = activity.findViewById(id.listView4);
                MainActivity.descriptionView = activity.findViewById(id.textViewDescription);
                MainActivity.downLinkLowEdit = activity.findViewById(id.editTextDownLinkLow);
                MainActivity.downLinkHighEdit = activity.findViewById(id.editTextDownLinkHigh);
                MainActivity.upLinkLowEdit = activity.findViewById(id.editTextUpLinkLow);
                MainActivity.upLinkHighEdit = activity.findViewById(id.editTextUpLinkHigh);
                MainActivity.modeEdit = activity.findViewById(id.editTextTextMode);
                MainActivity.uplinkModeEdit = activity.findViewById(id.editTextUplinkMode);
                MainActivity.invertEdit = activity.findViewById(id.editTextInvert);
                MainActivity.toneEdit = activity.findViewById(id.editTextTone);
                MainActivity.adjustFreqEdit = activity.findViewById(id.editTextAdjustFreq);
                MainActivity.ritFreqEdit = activity.findViewById(id.editTextRitFreq);
                MainActivity.favoriteCheckBox = activity.findViewById(id.checkBox);
                MainActivity.tpCancelButton = activity.findViewById(id.button14);
                MainActivity.tpConfirmButton = activity.findViewById(id.button15);
                activity.applyStatusBarMargin(MainActivity.tpTitleView);
                // On API 29 and later, the cancel button, confirm button and checkbox get a bottom
                // margin of navBarHeight pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    View sat = activity.findViewById(id.button14);
                    View pass = activity.findViewById(id.button15);
                    View check = activity.findViewById(id.checkBox);
                    int margin = activity.navBarHeight;
                    ViewGroup.MarginLayoutParams satParams = (ViewGroup.MarginLayoutParams)sat.getLayoutParams();
                    satParams.bottomMargin = margin;
                    sat.setLayoutParams(satParams);
                    ViewGroup.MarginLayoutParams passParams = (ViewGroup.MarginLayoutParams)pass.getLayoutParams();
                    passParams.bottomMargin = margin;
                    pass.setLayoutParams(passParams);
                    ViewGroup.MarginLayoutParams checkParams = (ViewGroup.MarginLayoutParams)check.getLayoutParams();
                    checkParams.bottomMargin = margin;
                    check.setLayoutParams(checkParams);
                }

                int noradId = MainActivity.selectedSatellite.getCatnum();
                String satName = MainActivity.selectedSatellite.getName();
                // The transponder file is named after the catalog number under filesDir's path; for
                // example, 25544 gives 25544.trsp.
                MainActivity.transponderFile = new File(MainActivity.filesDir.getPath() + File.separator + noradId + ".trsp");
                MainActivity.tpTitleView.setText(satName);
                ArrayList itemList = new ArrayList<>();
                int catnum = MainActivity.selectedSatellite.getCatnum();
                // Catalog numbers 1 and 2 (the Sun and the Moon) show only an object id. Any other
                // shows the orbital elements.
                if (catnum != 1 && catnum != 2) {
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_id) + noradId);
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_incl) + MainActivity.selectedSatellite.getIncl());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_raan) + MainActivity.selectedSatellite.getRaan());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_argper) + MainActivity.selectedSatellite.getArgPerigee());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_meanan) + MainActivity.selectedSatellite.getMeanAnomaly());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_eccentricity) + MainActivity.selectedSatellite.getEccn());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_meanmo) + MainActivity.selectedSatellite.getMeanMotion());
                    String epochLine = MainActivity.selectedSatellite.getEpochStr();
                    // The epoch text is cut to its first 19 characters, so a 26-character string
                    // shows characters 0 to 18. Shorter strings are shown whole.
                    String epoch = epochLine.length() > 19 ? epochLine.substring(0, 19) : epochLine;
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_epoch) + epoch);
                    // The empty entry separates the header rows from the transponder lines that
                    // follow.
                    itemList.add("");
                } else {
                    itemList.add(MainActivity.appContext.getString(string.tp_object_id) + noradId);
                    itemList.add("");
                }

                // Each line of the file becomes one list row. If reading fails, the error is
                // swallowed and the rows already added stay in the list.
                if (MainActivity.transponderFile.exists()) {
                    try {
                        try (FileInputStream fis = new FileInputStream(MainActivity.transponderFile);
                             BufferedReader reader = new BufferedReader(new InputStreamReader(fis))
                        ) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                itemList.add(line);
                            }
                        }
                    } catch (IOException e) {
                    }
                } else {
                    itemList.add(MainActivity.appContext.getString(string.tp_no_information));
                }

                TransponderPageAdapter adapter = new TransponderPageAdapter(MainActivity.appContext, android.R.layout.simple_list_item_1, itemList, 6);
                MainActivity.transponderListView.setAdapter(adapter);
                MainActivity.transponderListView.setOnItemClickListener(new ListItemClickListener(2));
                // The FrequencyRange for the satellite's catalog number fills the edit fields;
                // numeric values are turned into text by concatenating them with "".
                FrequencyRange info = FrequencyRange.forSatellite(MainActivity.selectedSatellite.getCatnum());
                MainActivity.descriptionView.setText(Html.fromHtml(info.description()));
                MainActivity.downLinkLowEdit.setText("" + info.downLinkLow());
                MainActivity.downLinkHighEdit.setText("" + info.downLinkHigh());
                MainActivity.upLinkLowEdit.setText("" + info.upLinkLow());
                MainActivity.upLinkHighEdit.setText("" + info.upLinkHigh());
                MainActivity.modeEdit.setText(info.textMode());
                MainActivity.uplinkModeEdit.setText(info.uplinkMode());
                MainActivity.invertEdit.setText("" + info.invert());
                MainActivity.toneEdit.setText("" + info.tone());
                MainActivity.adjustFreqEdit.setText("" + info.adjustFreq());
                MainActivity.ritFreqEdit.setText("" + info.ritFreq());
                // The checkbox is checked only when favoriteFlag is above 0.
                MainActivity.favoriteCheckBox.setChecked(info.favoriteFlag() > 0);
                // Values loaded from a saved file are read-only
                if (!MainActivity.transponderFile.exists()) {
                    MainActivity.downLinkLowEdit.setEnabled(true);
                    MainActivity.downLinkHighEdit.setEnabled(true);
                    MainActivity.upLinkLowEdit.setEnabled(true);
                    MainActivity.upLinkHighEdit.setEnabled(true);
                    MainActivity.modeEdit.setEnabled(true);
                    MainActivity.uplinkModeEdit.setEnabled(true);
                    MainActivity.invertEdit.setEnabled(true);
                } else {
                    MainActivity.downLinkLowEdit.setEnabled(false);
                    MainActivity.downLinkHighEdit.setEnabled(false);
                    MainActivity.upLinkLowEdit.setEnabled(false);
                    MainActivity.upLinkHighEdit.setEnabled(false);
                    MainActivity.modeEdit.setEnabled(false);
                    MainActivity.uplinkModeEdit.setEnabled(false);
                    MainActivity.invertEdit.setEnabled(false);
                }

                // setFilters replaces any filters the field already had with this single
                // LetterOrDigitFilter.
                MainActivity.modeEdit.setFilters(new InputFilter[]{new LetterOrDigitFilter()});
                MainActivity.tpCancelButton.setOnClickListener(new ClickListener(3));
                // The confirm listener receives the same FrequencyRange instance whose values were
                // just shown.
                MainActivity.tpConfirmButton.setOnClickListener(new ParamListener(9, info));
            } else if (what == 240) {
                MainActivity.currentPage = 40;
                MainActivity.showSetup(activity);
            } else if (what == 666) {
                // Periodic refresh tick
                Log.d("appPosition", "appPosition:" + MainActivity.currentPage + "|" + PrefsUtil.getInt(0, MainActivity.appContext, "lastAppPosition"));
                if (MainActivity.initialized) {
                    // appStartDate is moved to the current time on every tick.
                    MainActivity.appStartDate.setTime(System.currentTimeMillis());
                    int page = MainActivity.currentPage;
                    // On pages 10 and 11 the views are refreshed. GattCharacteristicTask(7) is
                    // posted only when compassRoll is within 0.1 of compassHeading, compassRollRaw
                    // is within 0.1 of compassPitch, and tracMap exists.
                    if (page == 10 || page == 11) {
                        activity.refreshViews();
                        if (Math.abs(MainActivity.compassRoll - MainActivity.compassHeading) < 0.1D
                                && Math.abs(MainActivity.compassRollRaw - MainActivity.compassPitch) < 0.1D
                                && MainActivity.tracMap != null) {
                            activity.runOnUiThread(new GattCharacteristicTask(7));
                        }
                    } else if (page == 20) {
                        Context context = MainActivity.appContext;
                        // passSatellite falls back to the current satellite when no pass satellite
                        // has been chosen.
                        if (MainActivity.passSatellite == null) {
                            MainActivity.passSatellite = MainActivity.currentSatellite;
                        }

                        // init() is called before each use of the executors.
                        TaskExecutor exec = TaskExecutor.getInstance();
                        exec.init();
                        exec.backgroundExecutor.execute(new ContextTask(context, 3));
                        // Run the second task at most once per second
                        if (System.currentTimeMillis() - PrefsUtil.lastRefreshTime >= 1000L) {
                            PrefsUtil.lastRefreshTime = System.currentTimeMillis();
                            try {
                                TaskExecutor executor = TaskExecutor.getInstance();
                                executor.init();
                                executor.backgroundExecutor.execute(new ContextTask(activity, 4));
                            } catch (Exception e) {
                            }
                        }
                    } else if (page == 21 || page == 22) {
                        Context context = MainActivity.appContext;
                        if (MainActivity.passSatellite == null) {
                            MainActivity.passSatellite = MainActivity.currentSatellite;
                        }

                        TaskExecutor exec = TaskExecutor.getInstance();
                        exec.init();
                        exec.backgroundExecutor.execute(new ContextTask(context, 3));
                    }

                    TaskExecutor exec = TaskExecutor.getInstance();
                    exec.init();
                    // Runs on every tick, whatever the page.
                    exec.mainExecutor.execute(new GattCharacteristicTask(8));
                    // With autoRecord on, recording stops once satElevation drops below 0 and
                    // starts once it rises above 0, if location permissions are granted. An
                    // elevation of exactly 0 changes nothing; for example, -2.5 stops an active
                    // recording.
                    boolean autoRec = PrefsUtil.getBoolean(MainActivity.appContext, "autoRecord", false);
                    if (autoRec && MainActivity.satElevation < 0.0D && activity.recording) {
                        activity.stopRecord();
                    }

                    if (autoRec && MainActivity.satElevation > 0.0D && !activity.recording
                            && PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.LOCATION_PERMISSIONS)) {
                        activity.startRecord();
                    }
                }
            }
        }
    }

}
