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

/**
 * Handler that switches screens by message code. 200 resets settings; 210, 220, 230, 231 and 240
 * open pages and set currentPage to 10, 20, 30, 31 and 40; 666 is the periodic refresh.
 */
public final class MainActivityHandler extends Handler {

    public final MainActivity activity;

    public final WeakReference activityRef;

    public MainActivityHandler(MainActivity activity) {
        this.activity = activity;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void handleMessage(Message message) {
        // Messages are dropped while the activity is gone or initialized is false. Code 200 clears
        // initialized itself, so later messages are ignored until it is set again.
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
                // A saved sid is preferred; the device id is used only when none was stored.
                if (!Objects.equals(PrefsUtil.getString(context, "sid", null), null)) {
                    sid = PrefsUtil.getString(context, "sid", null);
                } else {
                    sid = DeviceUniqueIdUtils.getUniqueId(activity).toUpperCase();
                }

                // clear() wipes every key in the prefs file, which is why sid is read first and
                // written back after apply().
                SharedPreferences.Editor editor = context.getSharedPreferences(PrefsUtil.getPrefsName(context), Context.MODE_PRIVATE).edit();
                editor.clear();
                editor.apply();
                // Only the last 14 characters of the id are kept; for example, a 16-character id
                // keeps its final 14.
                PrefsUtil.putString(context, "sid", sid.substring(sid.length() - 14));
                StateManager.clearState();
                StateManager.clearCaches();
                // If favorites.txt cannot be opened, allFavorites keeps its previous value.
                try {
                    MainActivity.allFavorites = FrequencyRange.load(MainActivity.assets.open("favorites.txt"));
                } catch (IOException e) {
                }

                FrequencyRange.reset();
                MainActivity.currentTle = new TleRecord2("ISS (ZARYA),1998-067A,2026-06-07T18:32:07.702368,15.49658440,.0006971,51.6339,346.6979,145.1134,215.0313,0,U,25544,999,57029,.15059E-3,.805E-4,0").toTle();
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
                activity.setLayout(layout.activity_tp);
                MainActivity.nextPassView = activity.findViewById(id.textView14);
                MainActivity.radioListView = activity.findViewById(id.listView4);
                MainActivity.statusView = activity.findViewById(id.textViewDescription);
                MainActivity.freqInput = activity.findViewById(id.editTextDownLinkLow);
                MainActivity.rigInput = activity.findViewById(id.editTextDownLinkHigh);
                MainActivity.debugInput = activity.findViewById(id.editTextUpLinkLow);
                MainActivity.freqEdit = activity.findViewById(id.editTextUpLinkHigh);
                MainActivity.rigEdit = activity.findViewById(id.editTextTextMode);
                MainActivity.rigEdit2 = activity.findViewById(id.editTextUplinkMode);
                MainActivity.callEdit = activity.findViewById(id.editTextInvert);
                MainActivity.idEdit = activity.findViewById(id.editTextTone);
                MainActivity.nameEdit = activity.findViewById(id.editTextAdjustFreq);
                MainActivity.editTextA = activity.findViewById(id.editTextRitFreq);
                MainActivity.debugCheckBox = activity.findViewById(id.checkBox);
                MainActivity.satSwitchButton = activity.findViewById(id.button14);
                MainActivity.passButton = activity.findViewById(id.button15);
                activity.applyStatusBarMargin(MainActivity.nextPassView);
                // On API 29 and above, the three bottom controls get a bottom margin equal to
                // navBarHeight, which keeps them above the navigation bar.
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
                // The transponder file is named after the catalog number under logFile's path; for
                // example, 25544 gives 25544.trsp.
                MainActivity.exportFile = new File(MainActivity.logFile.getPath() + File.separator + noradId + ".trsp");
                MainActivity.nextPassView.setText(satName);
                ArrayList itemList = new ArrayList<>();
                int objectKind = MainActivity.selectedSatellite.getCatnum();
                // Values 1 and 2 show only an object id. Any other value shows the orbital
                // elements.
                if (objectKind != 1 && objectKind != 2) {
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_id) + noradId);
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_incl) + MainActivity.selectedSatellite.getIncl());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_raan) + MainActivity.selectedSatellite.getRaan());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_argper) + MainActivity.selectedSatellite.getArgPerigee());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_meanan) + MainActivity.selectedSatellite.getMeanAnomaly());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_eccentricity) + MainActivity.selectedSatellite.getEccn());
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_meanmo) + MainActivity.selectedSatellite.getMeanMotion());
                    String epochLine = MainActivity.selectedSatellite.getEpochStr();
                    // The epoch is cut to 19 characters, so "YYYY-MM-DDTHH:MM:SS.ffffff" becomes
                    // "YYYY-MM-DDTHH:MM:SS".
                    String epoch = epochLine.length() > 19 ? epochLine.substring(0, 19) : epochLine;
                    itemList.add(MainActivity.appContext.getString(string.tp_sat_epoch) + epoch);
                    // A blank row separates the header rows from the file lines or the
                    // no-information row.
                    itemList.add("");
                } else {
                    itemList.add(MainActivity.appContext.getString(string.tp_object_id) + noradId);
                    itemList.add("");
                }

                if (MainActivity.exportFile.exists()) {
                    try {
                        // Each line of the saved file becomes one list row. On a read error, the
                        // rows already read stay in the list.
                        try (FileInputStream fis = new FileInputStream(MainActivity.exportFile);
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
                MainActivity.radioListView.setAdapter(adapter);
                MainActivity.radioListView.setOnItemClickListener(new ListItemClickListener(2));
                FrequencyRange info = FrequencyRange.forSatellite(MainActivity.selectedSatellite.getCatnum());
                // description() is rendered as HTML.
                MainActivity.statusView.setText(Html.fromHtml(info.description()));
                MainActivity.freqInput.setText("" + info.downLinkLow());
                MainActivity.rigInput.setText("" + info.downLinkHigh());
                MainActivity.debugInput.setText("" + info.upLinkLow());
                MainActivity.freqEdit.setText("" + info.upLinkHigh());
                MainActivity.rigEdit.setText(info.textMode());
                MainActivity.rigEdit2.setText(info.uplinkMode());
                MainActivity.callEdit.setText("" + info.invert());
                MainActivity.idEdit.setText("" + info.tone());
                MainActivity.nameEdit.setText("" + info.adjustFreq());
                MainActivity.editTextA.setText("" + info.ritFreq());
                MainActivity.debugCheckBox.setChecked(info.favoriteFlag() > 0);
                // Values loaded from a saved file are read-only
                if (!MainActivity.exportFile.exists()) {
                    MainActivity.freqInput.setEnabled(true);
                    MainActivity.rigInput.setEnabled(true);
                    MainActivity.debugInput.setEnabled(true);
                    MainActivity.freqEdit.setEnabled(true);
                    MainActivity.rigEdit.setEnabled(true);
                    MainActivity.rigEdit2.setEnabled(true);
                    MainActivity.callEdit.setEnabled(true);
                } else {
                    MainActivity.freqInput.setEnabled(false);
                    MainActivity.rigInput.setEnabled(false);
                    MainActivity.debugInput.setEnabled(false);
                    MainActivity.freqEdit.setEnabled(false);
                    MainActivity.rigEdit.setEnabled(false);
                    MainActivity.rigEdit2.setEnabled(false);
                    MainActivity.callEdit.setEnabled(false);
                }

                MainActivity.rigEdit.setFilters(new InputFilter[]{new LetterOrDigitFilter()});
                MainActivity.satSwitchButton.setOnClickListener(new ClickListener(3));
                // The pass button listener receives the same FrequencyRange instance whose values
                // are shown above.
                MainActivity.passButton.setOnClickListener(new ParamListener(9, info));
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
                    if (page == 10 || page == 11) {
                        activity.refreshViews();
                        // The map task is posted only when both compass differences are under 0.1
                        // and tracMap exists.
                        if (Math.abs(MainActivity.compassRoll - MainActivity.compassHeading) < 0.1D
                                && Math.abs(MainActivity.compassRollRaw - MainActivity.compassPitch) < 0.1D
                                && MainActivity.tracMap != null) {
                            activity.runOnUiThread(new GattCharacteristicTask(7));
                        }
                    } else if (page == 20) {
                        Context context = MainActivity.appContext;
                        if (MainActivity.selectedPass == null) {
                            MainActivity.selectedPass = MainActivity.currentSatellite;
                        }

                        // init() is called before every executor use.
                        TaskExecutor exec = TaskExecutor.getInstance();
                        exec.init();
                        exec.backgroundExecutor.execute(new ContextTask(context, 3));
                        // Run the second task at most once per second
                        if (System.currentTimeMillis() - PrefsUtil.lastRefreshTime >= 1000L) {
                            // The timestamp is updated before submitting, so a failed submit still
                            // waits a full second before the next attempt. Submit exceptions are
                            // swallowed.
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
                        if (MainActivity.selectedPass == null) {
                            MainActivity.selectedPass = MainActivity.currentSatellite;
                        }

                        TaskExecutor exec = TaskExecutor.getInstance();
                        exec.init();
                        exec.backgroundExecutor.execute(new ContextTask(context, 3));
                    }

                    // This task runs on every tick, whatever the current page.
                    TaskExecutor exec = TaskExecutor.getInstance();
                    exec.init();
                    exec.mainExecutor.execute(new GattCharacteristicTask(8));
                    boolean autoRec = PrefsUtil.getBoolean(MainActivity.appContext, "autoRecord", false);
                    // With autoRecord on, recording stops below 0 elevation and starts above 0
                    // when location permission is granted. An elevation of exactly 0 changes
                    // nothing.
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
