/*
 * Bundles many small, unrelated jobs into one Runnable, with taskId choosing which one run()
 * performs. Each branch casts target to the type it works on. Jobs include recreating an activity,
 * an audio capture loop with automatic gain and soft clipping, and main-screen wiring. Others load
 * an emoji font, move lifecycle and side-sheet state, and log rotor traffic. Any id without its
 * own case is handled as a BLE characteristic update.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Trace;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.calledor.satellite.DataSyncService;
import com.calledor.satellite.MainActivity;
import com.calledor.satellite.Setup;
import com.calledor.satellite.WitBle;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimePickerTextInputPresenter;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class SwitchTaskRunnable implements Runnable {
    /**
     * Selects the branch of run(). Ids 0 to 24 have their own case, and any other value, negative
     * ones included, goes to the default BLE branch.
     */
    public final int taskId;
    /**
     * The object a branch works on. Because each branch casts it, an id paired with another kind
     * of object fails with ClassCastException only when run() executes.
     */
    public final Object target;

    /**
     * Builds the id-17 task; label is not stored.
     */
    public SwitchTaskRunnable(ValueHolder holder, String label) {
        this.taskId = 17;
        this.target = holder;
    }

    public SwitchTaskRunnable(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            // Recreates the activity unless it is already finishing. API 28 and above call
            // recreate() directly. Older versions try a reflective path built from
            // RecreateHelper's cached members, with plain recreate() as the fallback.
            case 0: {
                Activity activity = (Activity) target;
                if (activity.isFinishing()) return;
                final Handler handler = RecreateHelper.handler;
                final Method relaunchMethod = RecreateHelper.requestRelaunchActivityMethod;
                final int sdk = Build.VERSION.SDK_INT;

                if (sdk >= Build.VERSION_CODES.P) {
                    activity.recreate();
                    return;
                }

                // The reflective path needs one of the two stop methods. On API 26 and 27 it also
                // needs relaunchMethod, because that is what gets invoked there.
                if (((sdk != 26 && sdk != 27) || relaunchMethod != null)
                        && (RecreateHelper.performStopActivity3ParamsMethod != null || RecreateHelper.performStopActivity2ParamsMethod != null)) {
                    try {
                        // Both the token and the activity thread are read reflectively. A null for
                        // either skips to the plain recreate at the end.
                        Object token = RecreateHelper.activityTokenField.get(activity);
                        if (token != null) {
                            Object mActivityThread = RecreateHelper.activityThreadField.get(activity);
                            if (mActivityThread != null) {
                                Application application = activity.getApplication();
                                // The callbacks are registered before the relaunch is requested,
                                // so they are in place for the lifecycle calls that follow it.
                                RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                                application.registerActivityLifecycleCallbacks(callbacks);
                                // Posted rather than run here, so this task executes later on
                                // RecreateHelper.handler's thread, not inside this call.
                                handler.post(new TaskRunnable(callbacks, token, 1, false));
                                try {
                                    if (sdk == 26 || sdk == 27) {
                                        // API 26/27 request the relaunch through the activity thread
                                        relaunchMethod.invoke(mActivityThread, new Object[] { token, null, null, 0,
                                                Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE });
                                    } else {
                                        activity.recreate();
                                    }
                                } finally {
                                    // Inside finally, so the second task is posted even when
                                    // invoke or recreate throws. Such a throw then reaches the
                                    // outer catch, and the plain recreate below runs as well.
                                    handler.post(new TaskRunnable(application, callbacks, 2, false));
                                }
                                // Returning here keeps the fallback recreate from running after
                                // the reflective path has completed.
                                return;
                            }
                        }
                    } catch (Throwable e) {
                        // fall back to a plain recreate
                    }
                }
                // Reached when the stop methods are unavailable, the token or activity thread is
                // null, or the reflective path threw.
                activity.recreate();
                break;
            }
            // Reads up to 1600 samples per pass from hub.reader, adjusts the gain, soft-clips, and
            // hands the buffer to every subscriber. The loop ends when hub.running turns false,
            // the thread is interrupted, or a read throws.
            case 1: {
                AudioHub hub = (AudioHub) target;
                // A single buffer is reused for every read, so its contents are overwritten on the
                // next pass. Subscribers must copy any samples they keep after onSamples returns.
                short[] buffer = new short[1600];
                while (hub.running && !Thread.currentThread().isInterrupted()) {
                    int read;
                    try {
                        read = hub.reader.read(buffer, 0, 1600);
                    } catch (Throwable throwable) {
                        Log.e("AudioHub", "read error", throwable);
                        break;
                    }
                    // A zero or negative read is skipped without any pause, so the loop reads
                    // again at once while running stays true.
                    if (read <= 0) continue;
                    // The level before any gain is applied, kept only for the periodic log line.
                    int rawLvl = AudioHub.level(buffer, read);
                    AutoGain gain = hub.gain;
                    if (read > 0) {
                        // The peak is the level divided by 32768, giving roughly 0 to 1. At or
                        // below 0.02 the gain is left unchanged, so near-silence is not boosted.
                        float peak = AudioHub.level(buffer, read) / 32768.0F;
                        if (peak > 0.02F) {
                            // The target gain would bring the peak to 0.45 and is clamped to 0.08
                            // to 16. For example, peak 0.1 gives 4.5 and peak 0.9 gives 0.5. Peak
                            // 0.025 gives 18, which is clamped to 16.
                            float wanted = 0.45F / peak;
                            if (wanted < 0.08F) {
                                wanted = 0.08F;
                            }
                            if (wanted > 16.0F) {
                                wanted = 16.0F;
                            }
                            // Lowering gain takes effect at once. Raising it goes through
                            // AnchorTypes.interpolate with 0.05, so loud onsets are cut
                            // immediately.
                            if (wanted < gain.current) {
                                gain.current = wanted;
                            } else {
                                float current = gain.current;
                                gain.current = AnchorTypes.interpolate(wanted, gain.current, 0.05F, current);
                            }
                        }
                        float factor = gain.current;
                        for (int i = 0; i < read; i++) {
                            // Each sample is scaled to about -1 to 1 using the gain in force for
                            // this frame.
                            float sample = buffer[i] * factor / 32768.0F;
                            float original = sample;
                            float magnitude;
                            if (original < 0.0F) {
                                magnitude = -sample;
                            } else {
                                magnitude = sample;
                            }
                            // soft-clip everything above 0.8
                            if (magnitude > 0.8F) {
                                // Magnitudes above 0.8 are squeezed into the band 0.8 to 0.95 with
                                // tanh, and the sign is restored afterwards. For example, 0.95
                                // maps to 0.8 + 0.15 × tanh(1), about 0.914. Larger inputs
                                // approach 0.95 but never pass it.
                                sample = (float) Math.tanh((magnitude - 0.8F) / 0.14999998F) * 0.14999998F + 0.8F;
                                if (original < 0.0F) {
                                    sample = -sample;
                                }
                            }
                            // Converts back to 16-bit by multiplying by 32767. The two clamps keep
                            // the value inside the short range before the cast.
                            int value = (int) (sample * 32767.0F);
                            if (value > 32767) {
                                value = 32767;
                            }
                            if (value < -32768) {
                                value = -32768;
                            }
                            buffer[i] = (short) value;
                        }
                    }
                    // The level after processing, logged with the raw level and gain.
                    int outLvl = AudioHub.level(buffer, read);
                    hub.frameCount++;
                    // frameCount counts frames that reached this point, so the log line appears
                    // once every ten frames.
                    if (hub.frameCount % 10 == 0) {
                        Log.d("AudioHub", String.format(Locale.ROOT,
                                "raw=%d out=%d gain=%.2f", rawLvl, outLvl, hub.gain.current));
                    }

                    // Each subscriber receives the processed buffer and the count read. A throwing
                    // subscriber is logged, and the rest still receive this frame.
                    for (AudioSubscriber s : hub.subscribers) {
                        try {
                            s.onSamples(buffer, read);
                        } catch (Throwable throwable) {
                            Log.e("AudioHub", "subscriber error", throwable);
                        }
                    }
                }
                Log.d("AudioHub", "capture loop exit");
                break;
            }
            case 2:
                ((BleGattManager) target).release();
                break;
            case 3:
                ((CarouselLayoutManager) target).refreshKeylineState();
                break;
            case 4:
                ((ScrollController) target).setScrollingEnabled(true);
                break;
            case 5:
                ((FragmentActivity) target).invalidateOptionsMenu();
                break;
            case 6: {
                PendingTask pendingTask = (PendingTask) target;
                // Runs the pending runnable once and then clears it. If the runnable throws, the
                // clearing line is skipped and pending keeps its value.
                Runnable runnable = pendingTask.pending;
                if (runnable != null) {
                    runnable.run();
                    pendingTask.pending = null;
                }
                break;
            }
            case 7: {
                ComponentActivity activity = (ComponentActivity) target;
                try {
                    // Calls the base back handling. Only exceptions whose messages exactly match
                    // the two strings below are swallowed. Any other message or exception type
                    // propagates to the caller.
                    ComponentActivity.superOnBackPressed(activity);
                } catch (final IllegalStateException ignored) {
                    if (!MathUtil.messageEquals(ignored.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ignored;
                    }
                } catch (final NullPointerException ignored) {
                    if (!MathUtil.messageEquals(ignored.getMessage(),
                            "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw ignored;
                    }
                }
                break;
            }
            case 8:
                RecycleHelper.recycle((RecycleHelper) target);
                break;
            case 9: {
                DataSyncService service = (DataSyncService) target;
                try {
                    // Nothing runs once active is false; onDestroy also cancels the repeating
                    // task.
                    if (service.active) {
                        MainActivity.sendRotorCommand(service.getApplicationContext());

                        try {
                            // The empty message goes out only when an activity exists, is neither
                            // finishing nor destroyed, and mainHandler is set. Errors here have
                            // their own catch, so updateNotification still runs.
                            Activity activity = MainActivity.activityInstance;
                            if (activity != null
                                    && !activity.isFinishing()
                                    && !activity.isDestroyed()) {
                                Handler mainHandler = MainActivity.mainHandler;
                                if (mainHandler != null) mainHandler.sendEmptyMessage(666);
                            }
                        } catch (Exception e) { Log.e("DataSyncService", "startDataSync false", e); }

                        // If sendRotorCommand throws, the outer catch is reached and the
                        // notification keeps its last values until the next second.
                        service.updateNotification();
                    }
                } catch (Exception e) { Log.e("DataSyncService", "后台循环执行异常", e); }
                break;
            }
            case 10: {
                TextFieldHolder holder = (TextFieldHolder) target;
                // setPopupState is called before the field is assigned, so during that call
                // holder.popupShowing still holds the previous value.
                boolean popupShowing = holder.popup.isPopupShowing();
                holder.setPopupState(popupShowing);
                holder.popupShowing = popupShowing;
                break;
            }
            case 11: {
                EmojiFontLoader loader = (EmojiFontLoader) target;
                synchronized (loader.lock) {
                    // Returns at once when no callback is registered, so no font is fetched with
                    // no one to receive it.
                    if (loader.callback == null) return;
                }
                try {
                    FontResult result = loader.loadFont();
                    // Any status other than 0 throws. The catch below turns that into onFailed
                    // followed by finish().
                    int code = result.statusCode;
                    if (code == 2) {
                        synchronized (loader.lock) {
                            // do nothing
                        }
                    }
                    if (code != 0) { // fail
                        throw new RuntimeException("fetchFonts result is not OK. ("+code+")");
                    }
                    Callbacks config;
                    try {
                        // The trace sections are nested, and each end sits in a finally. Begin and
                        // end therefore stay paired when typeface creation, file mapping or
                        // metadata reading throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        FontResult[] fonts = new FontResult[1];
                        fonts[0] = result;
                        Typeface typeface = TypefaceFactory.impl.createTypeface(context, fonts, 0);
                        MappedByteBuffer buffer = FontFileHelper.openBuffer(loader.context, result.path);
                        // A null typeface or mapped buffer is turned into an exception, so it
                        // takes the same onFailed path as a bad status.
                        if (buffer == null || typeface == null) throw new RuntimeException("Unable to open file.");
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            config = new Callbacks(typeface, PrefsUtil.readMetadata(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because it may have been cleared
                    // while the font loaded. If it is null the result is dropped, but finish()
                    // still runs.
                    synchronized (loader.lock) {
                        MathUtil callback = loader.callback;
                        if (callback != null) callback.onLoaded(config);
                    }
                    loader.finish();
                } catch (Throwable error) {
                    synchronized (loader.lock) {
                        MathUtil callback = loader.callback;
                        if (callback != null) callback.onFailed(error);
                    }
                    loader.finish();
                }
                break;
            }
            case 12: {
                RestorableFragment fragment = (RestorableFragment) target;
                SavedStateController controller = fragment.savedStateController;
                Bundle bundle = fragment.savedState;
                // Restores from the held bundle, then clears it. A later run therefore passes null
                // to restore instead of replaying the same state.
                controller.registry.restore(bundle);
                fragment.savedState = null;
                break;
            }
            case 13: {
                TextView textView = (TextView) target;
                // Spreads the lines evenly: spacing = (inner height − lines × line height) /
                // (lines + 1), floored at 0. For example, inner height 100 with 3 lines of 20
                // gives (100 − 60) / 4 = 10. Single-line text, or a view whose inner height is not
                // positive, is left unchanged.
                int boxHeight = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
                int lines = textView.getLineCount();
                if (lines > 1 && boxHeight > 0) {
                    Paint.FontMetrics fm = textView.getPaint().getFontMetrics();
                    int lineHeight = (int) Math.ceil(fm.descent - fm.ascent);
                    int spacing = (boxHeight - lines * lineHeight) / (lines + 1);
                    if (spacing < 0) spacing = 0;
                    // The spacing is passed as the extra amount added to each line, with the
                    // multiplier kept at 1.
                    textView.setLineSpacing(spacing, 1.0f);
                }
                break;
            }
            case 14: {
                // wires up the main screen
                MainActivity mainActivity = (MainActivity) target;
                // On API 23 and above, automatic location update needs both the location
                // permissions and the locationAutoUpdate preference. Below that only the
                // preference is checked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.hasPermissions(MainActivity.appContext, PermissionUtils.LOCATION_PERMISSIONS) && PrefsUtil.getBoolean(MainActivity.appContext, "locationAutoUpdate", false)) {
                        SatelliteUtils.updateLocationOnMainThread();
                    }
                } else {
                    if (PrefsUtil.getBoolean(MainActivity.appContext, "locationAutoUpdate", false)) {
                        SatelliteUtils.updateLocationOnMainThread();
                    }
                }
                MainActivity.infoView.setOnClickListener(new MainButtonClickListener(0));
                MainActivity.infoView.setOnLongClickListener(new MainActivityLongClickListener(mainActivity, 1));
                MainActivity.homeButton.setOnClickListener(new MainButtonClickListener(4));
                MainActivity.modeToggleButton.setOnClickListener(new MainButtonClickListener(5));
                // Each rotor button is optional and is wired only when present. Its clickability
                // follows rotorEnabled, and it gets a command long-click listener and a touch
                // listener with its own id.
                if (MainActivity.rotorUpButton != null) {
                    MainActivity.rotorUpButton.setClickable(MainActivity.rotorEnabled);
                    MainActivity.rotorUpButton.setOnLongClickListener(new RotorCommandListener(3));
                    MainActivity.rotorUpButton.setOnTouchListener(new MainTouchListener(1));
                }
                if (MainActivity.rotorDownButton != null) {
                    MainActivity.rotorDownButton.setClickable(MainActivity.rotorEnabled);
                    MainActivity.rotorDownButton.setOnLongClickListener(new RotorCommandListener(4));
                    MainActivity.rotorDownButton.setOnTouchListener(new MainTouchListener(2));
                }
                if (MainActivity.rotorLeftButton != null) {
                    MainActivity.rotorLeftButton.setClickable(MainActivity.rotorEnabled);
                    MainActivity.rotorLeftButton.setOnLongClickListener(new RotorCommandListener(5));
                    MainActivity.rotorLeftButton.setOnTouchListener(new MainTouchListener(3));
                }
                if (MainActivity.rotorRightButton != null) {
                    MainActivity.rotorRightButton.setClickable(MainActivity.rotorEnabled);
                    MainActivity.rotorRightButton.setOnLongClickListener(new RotorCommandListener(0));
                    MainActivity.rotorRightButton.setOnTouchListener(new MainTouchListener(0));
                }
                // All three per-satellite values come from FrequencyRange.forSatellite with
                // currentTle.getCatnum(), so currentTle must be set before this task runs.
                MainActivity.adjustFrequency = FrequencyRange.forSatellite(MainActivity.currentTle.getCatnum()).adjustFreq();
                MainActivity.ritFrequency = FrequencyRange.forSatellite(MainActivity.currentTle.getCatnum()).ritFreq();
                MainActivity.transponderInvert = FrequencyRange.forSatellite(MainActivity.currentTle.getCatnum()).invert();
                // The RIT is divided by 1000 for display. For example, 1500 shows as "1.50KHz".
                MainActivity.ritView.setText(String.format(Locale.getDefault(), "%.2fKHz", MainActivity.ritFrequency / 1000f));
                // The RIT text turns red for any non-zero offset, positive or negative. Zero uses
                // the variableTextColor resource.
                MainActivity.ritView.setTextColor(Math.abs(MainActivity.ritFrequency) > 0 ? Color.RED: mainActivity.getResources().getColor(ColorIds.variableTextColor));
                MainActivity.ritView.setOnClickListener(new MainClickListener(mainActivity, 0));
                MainActivity.ritView.setOnLongClickListener(new MainActivityLongClickListener(mainActivity, 0));
                if (MainActivity.upFreqButton != null) {
                    MainActivity.upFreqButton.setOnClickListener(new MainClickListener(mainActivity, 1));
                    MainActivity.upFreqButton.setOnLongClickListener(new RotorCommandListener(mainActivity));
                }
                if (MainActivity.downFreqButton != null) {
                    MainActivity.downFreqButton.setOnClickListener(new MainClickListener(mainActivity, 2));
                    MainActivity.downFreqButton.setOnLongClickListener(new RotorCommandListener(2));
                }
                if (MainActivity.freqDial != null) {
                    MainActivity.freqDial.setOnFreqChangeListener(new MainFrequencyListener(mainActivity));
                }
                // The pass list is set up only when the lifecycle state is READY. Any exception
                // there is ignored, so the rest of the wiring still runs.
                if (PermissionState.READY == mainActivity.lifecycle.state) {
                    try {
                        MainActivity.passListView = mainActivity.findViewById(ViewIds.listView0);
                        if (MainActivity.passListView != null) {
                            MainActivity.passListView.setVisibility(MainActivity.hidePassList ? View.GONE : View.VISIBLE);
                        }
                        MainActivity.passSatellite = MainActivity.currentSatellite;
                        PrefsUtil.refresh(MainActivity.appContext);
                    } catch (Exception ignore) {
                    }
                }
                // Rotor and radio types fall back to built-in default names when no preference is
                // stored. The rotor type read here controls the demo button below and the debug
                // log format in task 20.
                MainActivity.currentRotorType = PrefsUtil.getString(MainActivity.appContext, "rotorType", "CalleDor Rotor");
                MainActivity.currentRadioType = PrefsUtil.getString(MainActivity.appContext, "radioType", "CalleDor Radio");
                // debugType picks the debug button label. Values 1 and 2 have their own strings,
                // and 0 or any other value uses the rotor label.
                int debugType = PrefsUtil.getInt(0, MainActivity.appContext, "debugType");
                switch (debugType) {
                    case 0:
                    default:
                        MainActivity.debugTypeButton.setText(mainActivity.getString(StringResourceIds.setup_base_appDebugRotor));
                        break;
                    case 1:
                        MainActivity.debugTypeButton.setText(mainActivity.getString(StringResourceIds.setup_base_appDebugRadio));
                        break;
                    case 2:
                        MainActivity.debugTypeButton.setText(mainActivity.getString(StringResourceIds.setup_base_appDebugRadio2));
                        break;
                }
                MainActivity.debugTypeButton.setOnClickListener(new MainClickListener(mainActivity, 3));
                // Demo is enabled only for the "CalleDor Rotor" or "RC-2500" modes with debugType 0.
                MainActivity.debugDemoButton.setEnabled((Objects.equals(MainActivity.currentRotorType, "CalleDor Rotor") || Objects.equals(MainActivity.currentRotorType, "RC-2500")) && debugType == 0);
                MainActivity.debugDemoButton.setOnClickListener(new MainButtonClickListener(1));
                MainActivity.debugCopyButton.setOnClickListener(new MainClickListener(mainActivity, 4));
                MainActivity.debugResetButton.setOnClickListener(new MainButtonClickListener(2));
                MainActivity.debugSendButton.setOnClickListener(new MainButtonClickListener(3));
                mainActivity.refreshViews();
                // ensureStarted is called before the executor is used. The GATT task with id 5 is
                // then queued on that executor.
                BackgroundTasks tasks = BackgroundTasks.getInstance();
                tasks.ensureStarted();
                tasks.executor.execute(new GattCharacteristicTask(5));
                // The sync service is started only once MainActivity.initialized is true. API 26
                // and above go through ServiceStarter.startForegroundService, and older versions
                // use startService.
                if (MainActivity.initialized) {
                    Intent serviceIntent = new Intent(mainActivity, DataSyncService.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ServiceStarter.startForegroundService(mainActivity, serviceIntent);
                    } else {
                        mainActivity.startService(serviceIntent);
                    }
                }
                break;
            }
            case 15: {
                // Only a text-input presenter has its checked state reset. Any other presenter, or
                // a null one, is left alone.
                TimePickerPresenter presenter = ((MaterialTimePicker) target).activePresenter;
                if (presenter instanceof TimePickerTextInputPresenter) {
                    ((TimePickerTextInputPresenter) presenter).resetChecked();
                }
                break;
            }
            case 16:
                ((EditorUtils) target).refresh(true);
                break;
            case 17:
                // fails fast when the held value is missing
                ((ValueHolder) target).value.getClass();
                break;
            case 18: {
                ProcessLifecycleOwner owner = (ProcessLifecycleOwner) target;
                LifecycleRegistry registry = owner.registry;
                // The pause check runs first so that, with both counts at zero, a single run sends
                // ON_PAUSE and then ON_STOP. ON_STOP also requires paused, which may have been set
                // here or by an earlier run.
                if (owner.resumeCount == 0) {
                    owner.paused = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (owner.startCount == 0 && owner.paused) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    owner.stopped = true;
                }
                break;
            }
            case 19: {
                // States 1 and 2 mark the first or second radio preference as connected and
                // refresh that radio's enabled state. Any other state changes nothing. A null
                // preference is skipped, but the enabled update still runs.
                int status = ((ConnectionStatus) target).state;
                switch (status) {
                    case 1:
                        Preference connectRadio = Setup.connectRadioPreference;
                        if (connectRadio != null) connectRadio.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
                        Setup.updateRadio1Enabled();
                        break;
                    case 2:
                        Preference connectRadio2 = Setup.connectRadio2Preference;
                        if (connectRadio2 != null) connectRadio2.setSummary(MainActivity.appContext.getString(StringResourceIds.setup_connection_status_Connected));
                        Setup.updateRadio2Enabled();
                        break;
                }
                break;
            }
            case 20: {
                // target holds the bytes sent to the rotor. The entry is dropped when the debug
                // view does not exist.
                byte[] buf = (byte[]) target;
                if (MainActivity.debugTextView == null) {
                    Log.w("Radio getRadioStatus", "textViewDebugShow is null, skip debug log");
                    break;
                }
                // Both forms are built. The PELCO-D type logs the hex string, and every other
                // type, including the default, logs the UTF-8 text.
                String text = ByteUtils.decode(buf, "UTF-8");
                String hex = SatelliteUtils.bytesToHex(buf);
                // The current text is copied into debugLog so its length can be checked before the
                // new entry is appended.
                MainActivity.debugLog = MainActivity.debugTextView.getText().toString();
                // maxLogLength is compared against the text length in characters, and the whole
                // log is cleared once it is exceeded.
                if (MainActivity.debugLog.length() > MainActivity.maxLogLength) {
                    MainActivity.debugTextView.setText("");
                }
                switch (MainActivity.currentRotorType) {
                    case "PELCO-D":
                        MainActivity.debugTextView.append(Html.fromHtml("<br />" + MainActivity.formatDate(new Date()) + "|" + MainActivity.currentRotorType + "|" + MainActivity.rotorInterface + "<br /><font color=\"#0088FF\">" + "Rotor TX:" + hex + "</font>"));
                        break;
                    case "CalleDor Rotor":
                    default:
                        MainActivity.debugTextView.append(Html.fromHtml("<br />" + MainActivity.formatDate(new Date()) + "|" + MainActivity.currentRotorType + "|" + MainActivity.rotorInterface + "<br /><font color=\"#0088FF\">" + "Rotor TX:" + text + "</font>"));
                        break;
                }
                // Scroll to the end of the text.
                if (MainActivity.debugTextView.getLayout() != null) {
                    // lineTop(lineCount) is the bottom of the last line, and subtracting the view
                    // height gives the offset that shows the end. For example, 900 px of text in a
                    // 400 px view scrolls to 500. Text shorter than the view scrolls back to 0,
                    // and no scroll happens before a layout exists.
                    int scrollAmount = MainActivity.debugTextView.getLayout().getLineTop(MainActivity.debugTextView.getLineCount()) - MainActivity.debugTextView.getHeight();
                    if (scrollAmount > 0) MainActivity.debugTextView.scrollTo(0, scrollAmount);
                    else MainActivity.debugTextView.scrollTo(0, 0);
                }
                break;
            }
            case 21: {
                final Setup setup = (Setup) ((PermissionCallback) target).owner;
                // Does nothing unless the Setup fragment is still attached and has a context.
                if (setup.isAdded() && setup.getContext() != null) {
                    if (setup.locationAutoUpdatePreference != null) setup.locationAutoUpdatePreference.setChecked(true);
                    boolean autoUpdate = PrefsUtil.getBoolean(MainActivity.appContext, "locationAutoUpdate", false);
                    // Manual latitude, longitude and altitude entry is selectable, and the manual
                    // update item visible, only when the stored locationAutoUpdate preference is
                    // false.
                    setup.userLatitudePreference.setSelectable(autoUpdate?false:true);
                    setup.userLongitudePreference.setSelectable(autoUpdate?false:true);
                    setup.userAltitudePreference.setSelectable(autoUpdate?false:true);
                    setup.locationManualUpdatePreference.setVisible(autoUpdate?false:true);
                    setup.locationAutoUpdatePreference.notifyDependencyChange(false);
                }
                break;
            }
            case 22: {
                final Setup setup = (Setup) ((PermissionCallback) target).owner;
                if (setup.isAdded() && setup.getContext() != null) {
                    if (setup.autoRecordPreference != null) {
                        setup.autoRecordPreference.setChecked(true);
                        String recordingPathMenu = null;
                        // Legacy storage uses a fixed Recordings/CalleDor/ folder under the public
                        // Music directory. Otherwise the folder comes from StorageHelper.
                        if (StorageHelper.useLegacyStorage) {
                            recordingPathMenu = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Recordings/CalleDor/")).getAbsolutePath();
                        } else {
                            Context context = MainActivity.appContext;
                            // Without an app context the task returns early, and no dialog is
                            // shown.
                            if (context == null) {
                                Diagnostics.warning("MainActivity.getMainContext() 为空");
                                return;
                            }
                            recordingPathMenu = StorageHelper.getRecordingDir(context);
                        }
                        // The dialog only shows the recording folder. Its OK button has no
                        // listener, so pressing it just closes the dialog.
                        new AlertDialog.Builder(setup.requireContext())
                                .setTitle(setup.getString(StringResourceIds.setup_base_autoRecord_location))
                                .setMessage(recordingPathMenu)
                                .setPositiveButton(setup.getString(StringResourceIds.setup_ok), null)
                                .show();
                    }
                }
                break;
            }
            case 23: {
                SheetSettleScheduler scheduler = (SheetSettleScheduler) target;
                // settleScheduled is reset at the start of every run, whether or not another
                // settle is scheduled below.
                scheduler.settleScheduled = false;
                SideSheetBehavior<?> behaviorRef = (SideSheetBehavior<?>) scheduler.behavior;
                ViewDragHelper viewDragHelper = behaviorRef.viewDragHelper;
                // While the drag helper still reports continueSettling() as true, the settle is
                // rescheduled with the same pending state. It is applied only when state is 2.
                if (viewDragHelper != null && viewDragHelper.continueSettling()) {
                    scheduler.scheduleSettle(scheduler.pendingState);
                } else if (behaviorRef.state == 2) {
                    behaviorRef.setStateInternal(scheduler.pendingState);
                }
                break;
            }
            case 24:
                ((TextInputLayout) target).editText.requestLayout();
                break;
            default: {
                // Reached by any taskId outside 0 to 24, with target cast to a BLE characteristic.
                // Values from any other UUID are ignored.
                BluetoothGattCharacteristic output = (BluetoothGattCharacteristic) target;
                try {
                    if (output.getUuid().toString().equals("0000ffe4-0000-1000-8000-00805f9a34fb")) {
                        byte[] cacheArray = output.getValue();
                        // The frame is parsed first, and the six named axis values are then read
                        // back from WitBle by name.
                        WitBle.parseFrames(cacheArray);
                        double accX = WitBle.getValue("AccX");
                        double accY = WitBle.getValue("AccY");
                        double accZ = WitBle.getValue("AccZ");
                        double hx = WitBle.getValue("HX");
                        double hy = WitBle.getValue("HY");
                        double hz = WitBle.getValue("HZ");

                        // The declination preference defaults to "0". A non-numeric value throws
                        // NumberFormatException, which the catch below logs, so the previous
                        // azimuth and elevation stay unchanged.
                        double[] azimuthElevationMagnetic = WitBle.filterOrientation(accX, accY, accZ, hx, hy, hz, Double.parseDouble(PrefsUtil.getString(MainActivity.appContext, "magneticDeclination", "0")));

                        // Index 2 of the filtered result becomes the azimuth and index 0 the
                        // elevation, each passed to roundTo with 1.
                        MainActivity.bleAzimuth = MainActivity.roundTo(azimuthElevationMagnetic[2], 1);
                        MainActivity.bleElevation = MainActivity.roundTo(azimuthElevationMagnetic[0], 1);

                        Log.e("ble", "bleAzimuth:" + MainActivity.bleAzimuth + "|bleElevation:" + MainActivity.bleElevation);
                        // The id-14 GATT task is posted to the main looper only after both new
                        // values have been stored.
                        new Handler(Looper.getMainLooper()).post(new GattCharacteristicTask(14));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
