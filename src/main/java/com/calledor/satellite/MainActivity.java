/*
 * Holds the state that the tracking, pass, satellite-list and settings pages, the services and the
 * rotor and radio links all read and write as statics. onCreate fills the context, handler and
 * Bluetooth objects, loads the catalogue, and then either shows the privacy dialog on a first run
 * or registers the phone's sensors, starts crash logging and opens the tracking page. Every page
 * rebuild reassigns the static view fields, so they always point at the views of the page last
 * built. Each second, sendRotorCommand points the rotor in the protocol chosen in the settings and
 * then runCatTask updates the radios. The tracking caches come from currentTle and the user's
 * position: scheduleRefresh drops them, and initCacheVariables and updateNextPass rebuild them.
 */
package com.calledor.satellite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calledor.satellite.databinding.ActivityTleBinding;
import com.calledor.satellite.databinding.ActivityTracBinding;
import com.calledor.satellite.databinding.ActivityTracFoldBinding;
import com.calledor.satellite.databinding.ActivityTracSmallWindowBinding;
import com.calledor.satellite.radio.RadioLink;
import com.calledor.satellite.rotor.CalleDorRotor;
import com.calledor.satellite.rotor.EasyCommI;
import com.calledor.satellite.rotor.EasyCommII;
import com.calledor.satellite.rotor.HamlibRotctld;
import com.calledor.satellite.rotor.PelcoD;
import com.calledor.satellite.rotor.YaesuGS232B;
import com.calledor.satellite.utils.BleManager;
import com.calledor.satellite.utils.ClassicBluetoothManager;
import com.calledor.satellite.utils.CrashLogUtil;
import com.calledor.satellite.utils.Favorite;
import com.calledor.satellite.utils.Favorites;
import com.calledor.satellite.utils.FrequencyDialWheel;
import com.calledor.satellite.utils.LowPassFilter;
import com.calledor.satellite.utils.MultiPassList;
import com.calledor.satellite.utils.PassMap;
import com.calledor.satellite.utils.ScreenUtils;
import com.calledor.satellite.utils.SelectedPassList;
import com.calledor.satellite.utils.ThreadPoolManager;
import com.calledor.satellite.utils.TracMap;
import com.calledor.satellite.utils.WindowModeUtils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.InvalidTleException;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatNotFoundException;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatPos;
import uk.me.g4dpz.satellite.Satellite;
import uk.me.g4dpz.satellite.SatelliteFactory;
import uk.me.g4dpz.satellite.TLE;

import unnamed.AnrWatchDog;
import unnamed.BleGattManager;
import unnamed.BleGattSession;
import unnamed.BluetoothLinkListener;
import unnamed.BluetoothConnectionManager;
import unnamed.FrequencyRange;
import unnamed.LastLocationFinder;
import unnamed.MainActivityHandler;
import unnamed.MainMenuClickListener;
import unnamed.PermissionCallback;
import unnamed.PermissionState;
import unnamed.PermissionUtils;
import unnamed.PrefsUtil;
import unnamed.PrivacyPolicyDialog;
import unnamed.RadioController;
import unnamed.RotorController;
import unnamed.ServiceStarter;
import unnamed.SensorState;
import unnamed.SwitchTaskRunnable;
import unnamed.TleIo;
import unnamed.TleRecord2;

/**
 * The start of the program. It holds the state that every page, service and device link shares as
 * statics, shows the privacy dialog on a first run, and switches the pages by currentPage: 10 the
 * tracking page, 20 and 21 the pass home and its sky plot, 22 the favourites timeline, 30 the
 * satellite list, 31 the transponder page and 40 the settings.
 */
public class MainActivity extends AppCompatActivity {

    // ---------------------------------------------------------------- shared state
    public static int currentPage;
    // Queue cap of the rotor's pending commands, and the longest debug log in characters
    public static int maxPendingCommands = 100;
    public static int maxLogLength = 5000;
    // A pass is drawn on the sky plot in this many steps
    public static int stepDivisor = 100;
    public static int requestedMtu = 247;
    /**
     * Three waits in milliseconds, rising from one to five seconds.
     */
    public static long[] retryBackoffMs = {1000L, 3000L, 5000L};
    public static String userAgentHeader = "User-Agent";
    public static String userAgent = "satellite";
    /**
     * Built by initCacheVariables from currentTle; calCurrentTle compares its TLE by reference to
     * decide whether the caches need rebuilding.
     */
    public static Satellite currentSatellite;
    public static Satellite passSatellite;
    /**
     * Keyed by permission request code; onRequestPermissionsResult removes an entry once it has
     * read it, so each callback is answered at most once.
     */
    public static SparseArray<PermissionCallback> permissionCallbacks = new SparseArray<>();
    /**
     * Set in onCreate and cleared in onDestroy; both activity getters return this field, so a
     * caller gets null while no activity exists.
     */
    public static Activity activityInstance;
    public static int adjustFrequency;
    public static boolean advancedSetup;
    public static List<Favorite> allFavorite = new ArrayList<>();
    public static List<Favorites> allFavorites = new ArrayList<>();
    public static List<TLE> allSatTle = new ArrayList<>();
    public static int aosReminderEL;
    public static Context appContext;
    public static boolean appDebug;
    /**
     * Taken once when the class is loaded, so it survives activity recreation within a process.
     */
    public static Date appStartDate = new Date();
    public static AssetManager assetManager;
    public static AssetManager assets;
    public static String attitudeSensor = "";
    public static boolean attitudeSensorConnected;
    public static boolean autoTrac;
    public static boolean autoTrack;
    public static BitmapDrawable bdPassSat;
    public static double bleAzimuth;
    public static boolean sendInProgress;
    public static double bleElevation;
    public static BleManager bleManager_Sensor;
    public static BleManager bleManager_Serial;
    /**
     * Comes from BluetoothAdapter.getDefaultAdapter, which returns null on a device without
     * Bluetooth.
     */
    public static BluetoothAdapter bluetoothAdapter;
    // The Bluetooth links of the rotor (0) and the radios (1, 2): classic serial, BLE serial (one
    // manager under two names), and the link to the BLE attitude sensor
    public static BluetoothConnectionManager bleClient;
    public static BleGattManager bleScanner;
    public static BleGattManager gattManager;
    public static BleGattSession gattClient;
    public static ClassicBluetoothManager bluetoothManager;
    public static String currentRadioType = "";
    public static boolean compassEnabled;
    public static double compassHeading;
    public static double compassPitch;
    public static double compassRoll;
    public static double compassRollRaw;
    public static Context context;
    public static String[] lastUpModeCommand = {"", "", ""};
    public static Activity currentActivity;
    /**
     * currentGroundStation and currentPassPredictor are set together by initCacheVariables and set
     * to null together by scheduleRefresh.
     */
    public static GroundStationPosition currentGroundStation;
    public static PassPredictor currentPassPredictor;
    public static SatPos currentSatPos;
    /**
     * calCurrentTle swaps this for the catalogue's element set with the same catalogue number.
     */
    public static TLE currentTle;
    public static String[] splitCommand = {"", "", ""};
    public static String debugLog = "";
    public static String defaultTimeText = "";
    public static double downFreq;
    public static long downFrequency;
    public static long downFrequencyDoppler;
    public static int electricityQuantity;
    public static double elevation;
    public static boolean exchangeBands;
    public static File transponderFile;
    public static String firstCharacteristicUuid;
    public static String firstServiceUuid;
    public static boolean gattConnecting;
    public static boolean hidePassList;
    public static boolean initialized;
    public static long lastDownFrequencyDoppler;
    public static TLE lastPassTle;
    public static String lastRadioCommandDownMode = "";
    public static String lastRadioCommandFreq = "";
    public static String lastRadioCommandSplit = "";
    public static String lastRadioCommandToneFreq = "";
    public static String lastRadioCommandUpMode = "";
    public static String lastRotorCommandAz = "";
    public static String lastRotorCommandEl = "";
    public static String lastRotorControlCommand = "";
    public static long lastTimeMillis;
    public static long lastTleSyncTime;
    public static double lastTracAzimuth;
    public static double lastTracElevation;
    public static long lastUpFrequencyDoppler;
    public static ArrayAdapter<MultiPassList> listAllFavoritesPassAdapter;
    public static LastLocationFinder locationHelper;
    public static File filesDir;
    public static SensorState magnetometerState = new SensorState();
    public static Handler mainHandler;
    public static double mobiAzimuth;
    public static double mobiElevation;
    public static String[] modeBuffer = {"", "", ""};
    public static int transponderInvert;
    public static int modeInvert;
    public static List<MultiPassList> multiSatPasses = new ArrayList<>();
    public static boolean newVersion;
    public static Collection noSatellites = new ArrayList<>();
    /**
     * One shared Date that updateCurrentTime changes in place, so any holder of this reference
     * sees the time of the latest tick.
     */
    public static Date now = new Date();
    public static String otherCharacteristicUuid;
    public static String otherServiceUuid;
    public static Canvas passCanvas;
    public static Date passEndTime = new Date();
    public static List<SatPos> passPositions = new ArrayList<>();
    public static String[] downModeCommand = {"", "", ""};
    public static long[] lastSentUplink = new long[3];
    // The link to radio 1 and radio 2 that the radio classes queue their commands on
    public static RadioLink radio = new RadioLink();
    public static List radio1Info = new ArrayList<>();
    public static List radio2Info = new ArrayList<>();
    /**
     * runCatTask reads slots 1 and 2 for the two radios; slot 0 is not read in this class.
     */
    public static boolean[] radioActive = new boolean[3];
    public static String radioCommandDownMode = "";
    public static String radioCommandSplit = "";
    public static String radioCommandToneFreq = "";
    public static String radioCommandUpMode = "";
    public static int[] reconnectAttempts = new int[3];
    public static String radioInterface = "";
    public static String radioMode = "";
    public static String radioNetworkProtocol = "";
    public static boolean[] radioReady = new boolean[3];
    public static String radioType;
    public static String radioUpLinkMode = "";
    public static long remainingTime;
    public static String currentRotorType = "";
    public static long ritFrequency;
    public static long currentFrequency;
    public static boolean rotorActive;
    public static double rotorAzimuth;
    public static String rotorCommandAz = "";
    public static String rotorCommandEl = "";
    public static boolean rotorConnStatus;
    public static RotorController rotorController;
    // The link to the rotor that the rotor classes queue their commands on
    public static RotorController rotor;
    // Rotor commands waiting to be sent, oldest first
    public static ConcurrentLinkedQueue<byte[]> pendingCommands = new ConcurrentLinkedQueue<>();
    public static RadioController radioController = new RadioController();
    public static String rotorDataText = "";
    public static double rotorElevation;
    public static boolean rotorEnabled;
    public static List rotorInfo = new ArrayList<>();
    public static String rotorInterface = "";
    public static String rotorNetworkProtocol = "";
    public static String rotorNotifyUuid;
    public static String rotorReplyText = "";
    public static String rotorServiceUuid;
    public static String rotorStatusText = "";
    public static String rotorType = "";
    public static double satAltitude;
    /**
     * satAosTime and satLosTime are replaced by updateNextPass with the Date objects of the pass
     * it found.
     */
    public static Date satAosTime = new Date();
    public static double satAzimuth;
    public static double satElevation;
    public static String[] satelliteAz = {"", "", ""};
    public static String[] satelliteEl = {"", "", ""};
    public static String[] satelliteFreq = {"", "", ""};
    public static String[] satelliteName = {"", "", ""};
    public static String[] satelliteRx = {"", "", ""};
    public static String[] satelliteTx = {"", "", ""};
    public static double satLatitude;
    public static ArrayList<TleRecord2> satList = new ArrayList<>();
    public static double satLongitude;
    public static Date satLosTime = new Date();
    public static double satNextAzimuth;
    public static double satRange;
    public static List<String> savedBleAddresses = new ArrayList<>();
    public static List<String> savedBleNames = new ArrayList<>();
    public static boolean secondRadioOn;
    public static FrequencyRange selectedFavorites;
    public static List<SelectedPassList> selectedPasses = new ArrayList<>();
    public static TLE selectedTle;
    // The satellite list's chosen record, shown by the transponder page
    public static TleRecord2 selectedSatellite;
    public static boolean displayDetails;
    public static long[] lastSentDownlink = new long[3];
    public static String[] toneCommand = {"", "", ""};
    public static String showTimeStr = "";
    public static boolean smallWindowMode;
    public static String[] lastSplitCommand = {"", "", ""};
    public static String[] upModeCommand = {"", "", ""};
    public static boolean tleFresh;
    public static double tone;
    public static String[] toneBuffer = {"", "", ""};
    public static double toneFreq;
    public static boolean tpFresh;
    public static double tracAzimuth;
    public static double tracElevation;
    /**
     * Replaced as a whole by updateNextPass with the satellite's positions at 10-second steps
     * across the pass.
     */
    public static List tracPositions = new ArrayList<>();
    /**
     * The same handler object as mainHandler.
     */
    public static Handler uiHandler;
    public static double upFreq;
    public static long upFrequency;
    public static long upFrequencyDoppler;
    public static String uplinkMode = "";
    /**
     * userAltitude, userLatitude and userLongitude are parsed by scheduleRefresh from the settings
     * strings, each defaulting to 0.0.
     */
    public static double userAltitude;
    public static double userLatitude;
    public static double userLongitude;

    // ---------------------------------------------------------------- views of the shown page
    public static TextView infoView;
    public static Button rotorDownButton;
    public static Button button12;
    public static Button button2;
    public static Button button3;
    public static Button button4;
    public static Button button5;
    public static Button button6;
    public static Button button7;
    public static EditText invertEdit;
    public static CheckBox favoriteCheckBox;
    public static Button debugCopyButton;
    public static Button debugDemoButton;
    public static EditText upLinkLowEdit;
    public static Button debugResetButton;
    public static Button debugSendButton;
    public static TextView debugTextView;
    public static Button debugTypeButton;
    public static Button downFreqButton;
    public static EditText ritFreqEdit;
    public static EditText debugCommandEdit;
    public static FrequencyDialWheel freqDial;
    public static EditText upLinkHighEdit;
    public static EditText downLinkLowEdit;
    public static Button rotorUpButton;
    public static EditText toneEdit;
    public static ListView listView;
    public static ListView listView0;
    public static ListView listView2;
    public static Button rotorRightButton;
    public static Button homeButton;
    public static Button modeToggleButton;
    public static EditText adjustFreqEdit;
    public static TextView tpTitleView;
    public static Button tpConfirmButton;
    public static ListView passListView;
    /**
     * passImageView and passMap are set to the same view by showPassHome.
     */
    public static PassMap passImageView;
    public static PassMap passMap;
    public static ListView transponderListView;
    public static EditText modeEdit;
    public static EditText uplinkModeEdit;
    public static EditText downLinkHighEdit;
    public static Button rotorLeftButton;
    public static TextView ritView;
    public static ListView satFilterList;
    public static SearchView satSearchView;
    public static Button tpCancelButton;
    public static TextView setupTitleView;
    public static TextView descriptionView;
    public static TextView textView10;
    public static TextView textView11;
    public static TextView textView12;
    public static TextView textView6;
    public static TextView textView7;
    public static TextView textView8;
    public static TextView textView9;
    public static TextView textViewDownLink;
    public static TextView textViewModeAndTone;
    public static TextView textViewUpLink;
    public static TextView titleView;
    public static Button upFreqButton;
    /**
     * tracImageView and tracMap are set to the same view by bindTrac.
     */
    public static TracMap tracImageView;
    public static TracMap tracMap;

    // ---------------------------------------------------------------- instance state
    public int navBarHeight;
    /**
     * Set as soon as the intent is sent, without waiting for RecordService to answer.
     */
    public boolean recording;
    // The activity's lifecycle state, READY while it is resumed
    public final PermissionState.Holder lifecycle = new PermissionState.Holder(this);

    /**
     * The contexts and the handler are set first because the Bluetooth managers and the settings
     * reads below use them. bleClient must exist before the GATT objects, which take its callback.
     * The catalogue is loaded on both branches, so a first run also has its data before the
     * privacy dialog is answered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        context = appContext;
        assets = getAssets();
        assetManager = assets;
        activityInstance = this;
        currentActivity = this;
        // The handler holds this activity; onDestroy clears its queue.
        mainHandler = new MainActivityHandler(this);
        uiHandler = mainHandler;
        filesDir = getFilesDir();
        navBarHeight = ScreenUtils.getNavBarHeight(this);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The initStatus setting stays false until the first-run set-up has stored it, and it
        // selects the branch below.
        initialized = PrefsUtil.getBoolean(this, "initStatus", false);
        rotor = new RotorController(this);
        bleClient = new BluetoothConnectionManager(this, new BluetoothLinkListener());
        // bleScanner and gattManager are one object, and it and gattClient report to bleClient's
        // callback, so all BLE events reach the BluetoothLinkListener.
        bleScanner = gattManager = new BleGattManager(appContext, bleClient.callback);
        gattClient = new BleGattSession(bluetoothAdapter, bleClient.callback);
        applyRadioUuids();
        applyRotorUuids();
        advancedSetup = PrefsUtil.getBoolean(this, "advancedSetup", false);
        secondRadioOn = PrefsUtil.getBoolean(this, "dualRadioOperationMode", false);
        // The worker pools of the pass computations
        ThreadPoolManager.getInstance().init();
        loadCatalogue();
        if (!initialized) {
            // First run: the privacy dialog; its agree button runs the first-run set-up
            new PrivacyPolicyDialog(this, android.R.style.Theme_Material_Light_NoActionBar).show();
        } else {
            // Only later runs register the sensors here; on a first run this branch is skipped.
            registerSensors();
            // Kept across activity recreation because it is static; a new one is made only when
            // none exists.
            if (locationHelper == null) locationHelper = new LastLocationFinder(appContext);
            startCrashLogging();
            // currentPage must be set before updateWindowMode, since bindMenu reads it to mark the
            // button of the page shown.
            currentPage = 10;
            updateWindowMode();
        }
    }

    /**
     * All queued messages and posts are removed first, so neither a delayed message 210 nor a
     * posted initCacheVariables runs after this activity is gone. Only activityInstance,
     * currentActivity and freqDial are cleared; the other static views keep their last references.
     */
    @Override
    protected void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        activityInstance = null;
        currentActivity = null;
        freqDial = null;
        super.onDestroy();
    }

    /**
     * Hands a permission result to the callback stored under its request code: onComplete when
     * all are granted, onDenied with those denied for good (also the ones not asked again, see
     * PermissionRequestListener). A denial that may still be asked again ends the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = permissionCallbacks.get(requestCode);
        // The denied-for-good list is removed before the callback check, so it does not stay
        // behind when no callback is waiting.
        ArrayList<String> deniedForGood = PermissionUtils.deniedForGood.get(requestCode, new ArrayList<>());
        PermissionUtils.deniedForGood.remove(requestCode);
        if (callback == null) return;
        permissionCallbacks.remove(requestCode);
        boolean granted = true;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                // Example: two permissions, one granted and one denied but still askable; granted
                // becomes false and the list stays empty, so neither onDenied nor onComplete is
                // called.
                if (PermissionUtils.isPermanentlyDenied(this, permissions[i])) deniedForGood.add(permissions[i]);
            }
        }
        if (!deniedForGood.isEmpty()) {
            callback.onDenied(deniedForGood);
        } else if (granted) {
            callback.onComplete();
        }
    }

    /**
     * Reports crashes and a stalled main thread to files/crash_logs and the log server, once a
     * process: a recreated activity finds them running.
     */
    public void startCrashLogging() {
        // A static instance marks crash logging as started, so a recreated activity does not start
        // a second watchdog.
        if (CrashLogUtil.instance != null) return;
        CrashLogUtil.instance = new CrashLogUtil(this);
        CrashLogUtil.instance.init(null);
        new AnrWatchDog(CrashLogUtil.instance).start();
    }

    /**
     * The phone's own orientation sensors, for the antenna's pointing: gravity and the magnetic
     * field, each smoothed, give the heading (with the magnetic declination added) and the pitch
     * of the phone's top edge as mobiAzimuth and mobiElevation.
     */
    public void registerSensors() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Without either sensor nothing is registered, and mobiAzimuth and mobiElevation keep
        // their last values.
        if (accelerometer == null || magnetometer == null) return;
        LowPassFilter gravityFilter = new LowPassFilter(0.2f);
        LowPassFilter fieldFilter = new LowPassFilter(0.2f);
        // One listener serves both sensors and keeps the latest smoothed reading of each in its
        // own fields.
        SensorEventListener listener = new SensorEventListener() {
            private float[] gravity;
            private float[] field;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // A copy is stored, so the kept gravity and field readings do not depend on
                    // the array that filter returns.
                    gravity = gravityFilter.filter(event).clone();
                } else {
                    field = fieldFilter.filter(event).clone();
                }
                float[] rotation = new float[9];
                // Orientation is worked out only once both readings exist; getRotationMatrix
                // returns false when it cannot build a matrix, for instance in free fall, and that
                // event is then skipped.
                if (gravity == null || field == null || !SensorManager.getRotationMatrix(rotation, null, gravity, field)) return;
                float[] orientation = SensorManager.getOrientation(rotation, new float[3]);
                // The declination is read from the settings on every sensor event, so a new value
                // applies without registering the sensors again.
                double declination = Double.parseDouble(PrefsUtil.getString(appContext, "magneticDeclination", "0"));
                // getOrientation gives an azimuth from -180 to 180 degrees; the double modulo
                // moves it into 0 to 360. Example: -170 plus a declination of -5 gives -175, then
                // -175 % 360 + 360 = 185, and 185 % 360 = 185.
                mobiAzimuth = rounding(((Math.toDegrees(orientation[0]) + declination) % 360 + 360) % 360, 1);
                // Android's pitch is positive when the top edge tilts toward the ground, so
                // negating it makes raising the phone a positive elevation.
                mobiElevation = rounding(-Math.toDegrees(orientation[1]), 1);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Both sensors use the UI delay rate and the same listener.
        sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(listener, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    /** The BLE serial UUIDs of the radios, by radioType. */
    public static void applyRadioUuids() {
        SerialClientBle.selectBleUuids();
    }

    /** The BLE serial UUIDs of the rotor: its module takes and notifies data on one characteristic. */
    public static void applyRotorUuids() {
        rotorServiceUuid = "0000FFE0-0000-1000-8000-00805F9B34FB";
        rotorNotifyUuid = "0000FFE1-0000-1000-8000-00805F9B34FB";
    }

    /** Device 0, the rotor: the service and characteristic whose notifications carry its replies. */
    public static void prepareFirstDeviceUuids() {
        applyRotorUuids();
        // The rotor UUIDs are set again first, so this works even before onCreate has run
        // applyRotorUuids.
        firstServiceUuid = rotorServiceUuid;
        firstCharacteristicUuid = rotorNotifyUuid;
    }

    /** Devices 1 and 2, the radios. */
    public static void prepareOtherDeviceUuids() {
        applyRadioUuids();
        // These are read right after selectBleUuids, so they match the radioType currently set.
        otherServiceUuid = SerialClientBle.serviceUuid;
        otherCharacteristicUuid = SerialClientBle.notifyCharUuid;
    }

    /** Loads the satellite catalogue and the transponders from the files or the assets. */
    private void loadCatalogue() {
        // Runs in onCreate before the first-run branch; the selected TLE is restored after the
        // catalogue and favourites are loaded, and useTles runs last.
        TleIo.loadTleCache();
        TleIo.restoreAllTlesFromFile();
        Favorites.loadFavoritesFromAssetFile();
        Favorites.restoreFavoritesFromFile();
        TleIo.restoreSelectedTleFromFile();
        TleIo.useTles();
    }

    // ---------------------------------------------------------------- pages
    /** The loading page shown after the first-run set-up, followed by the tracking page. */
    public void showLoading() {
        setLayout(R.layout.activity_loading);
        // Message 210 opens the tracking page after one second; onDestroy removes it if the
        // activity closes first.
        mainHandler.sendEmptyMessageDelayed(210, 1000);
    }

    /** The tracking page (message 210). */
    public void showMainScreen() {
        currentPage = 10;
        updateWindowMode();
    }

    /** Shows the tracking page in the layout that fits the window: normal, fold or small window. */
    public void updateWindowMode() {
        // The windowed check comes first, so a foldable in multi-window mode gets the small-window
        // layout.
        smallWindowMode = WindowModeUtils.isInAnyWindowedMode(this);
        View root;
        if (smallWindowMode) {
            ActivityTracSmallWindowBinding b = ActivityTracSmallWindowBinding.inflate(getLayoutInflater());
            root = b.getRoot();
            // The small-window layout passes no dial, so freqDial is null while this layout is
            // shown.
            bindTrac(b.textView6, b.textView7, b.textView8, b.textView9, b.textView10, b.textView11,
                    b.textViewDownLink, b.textViewUpLink, b.textModeAndTone, b.textViewRit, b.textViewDebugShow,
                    b.button2, b.button3, b.button4, b.button5, b.button6, b.button7, b.buttonUpFreq, b.buttonDownFreq,
                    b.buttonDebugCopy, b.buttonDebugDemo, b.buttonDebugReset, b.buttonDebugSend, b.buttonDebugType,
                    b.editTextDebugCommand, null, b.tracImageView);
            bindMenu(b.button8, b.button9, b.button10, b.button11);
        } else if (ScreenUtils.isFoldLargeScreen(this)) {
            ActivityTracFoldBinding b = ActivityTracFoldBinding.inflate(getLayoutInflater());
            root = b.getRoot();
            bindTrac(b.textView6, b.textView7, b.textView8, b.textView9, b.textView10, b.textView11,
                    b.textViewDownLink, b.textViewUpLink, b.textModeAndTone, b.textViewRit, b.textViewDebugShow,
                    b.button2, b.button3, b.button4, b.button5, b.button6, b.button7, b.buttonUpFreq, b.buttonDownFreq,
                    b.buttonDebugCopy, b.buttonDebugDemo, b.buttonDebugReset, b.buttonDebugSend, b.buttonDebugType,
                    b.editTextDebugCommand, b.freqDial, b.tracImageView);
            bindMenu(b.button8, b.button9, b.button10, b.button11);
            // Set after bindTrac, because bindTrac sets listView0 to null for the other layouts.
            listView0 = b.listView0;
            Pass.listSelectedPassNoClick(this);
        } else {
            ActivityTracBinding b = ActivityTracBinding.inflate(getLayoutInflater());
            root = b.getRoot();
            bindTrac(b.textView6, b.textView7, b.textView8, b.textView9, b.textView10, b.textView11,
                    b.textViewDownLink, b.textViewUpLink, b.textModeAndTone, b.textViewRit, b.textViewDebugShow,
                    b.button2, b.button3, b.button4, b.button5, b.button6, b.button7, b.buttonUpFreq, b.buttonDownFreq,
                    b.buttonDebugCopy, b.buttonDebugDemo, b.buttonDebugReset, b.buttonDebugSend, b.buttonDebugType,
                    b.editTextDebugCommand, b.freqDial, b.tracImageView);
            bindMenu(b.button8, b.button9, b.button10, b.button11);
        }
        // The binding inflates the views unattached; they appear only once the root is set as the
        // content.
        setContentView(root);
        // The page's name view is the top view kept below the status bar.
        applyStatusBarMargin(textView6);
        // run is called directly, so this runs on the current thread before updateWindowMode
        // returns.
        new SwitchTaskRunnable(14, this).run();
    }

    /**
     * Points the static view fields at one tracking layout. Several views are stored under two
     * names, both pointing to the same view, and listView0 is cleared so it never refers to a view
     * of a layout that lacks it.
     */
    private void bindTrac(TextView name, TextView info, TextView satAz, TextView satEl, TextView antAz, TextView antEl,
                          TextView down, TextView up, TextView mode, TextView rit, TextView debugShow,
                          Button home, Button trackMode, Button rotorUp, Button rotorDown, Button rotorLeft, Button rotorRight,
                          Button upFreq, Button downFreq,
                          Button debugCopy, Button debugDemo, Button debugReset, Button debugSend, Button debugType,
                          EditText debugCommand, FrequencyDialWheel dial, TracMap radar) {
        textView6 = name;
        textView7 = infoView = info;
        textView8 = satAz;
        textView9 = satEl;
        textView10 = antAz;
        textView11 = antEl;
        textViewDownLink = down;
        textViewUpLink = up;
        textViewModeAndTone = mode;
        ritView = rit;
        debugTextView = debugShow;
        button2 = homeButton = home;
        button3 = modeToggleButton = trackMode;
        button4 = rotorUpButton = rotorUp;
        button5 = rotorDownButton = rotorDown;
        button6 = rotorLeftButton = rotorLeft;
        button7 = rotorRightButton = rotorRight;
        upFreqButton = upFreq;
        downFreqButton = downFreq;
        debugCopyButton = debugCopy;
        debugDemoButton = debugDemo;
        debugResetButton = debugReset;
        debugSendButton = debugSend;
        debugTypeButton = debugType;
        debugCommandEdit = debugCommand;
        freqDial = dial;
        tracImageView = radar;
        tracMap = radar;
        listView0 = null;
        // The debug panel shows while the debug setting is on
        int debugVisibility = PrefsUtil.getBoolean(this, "appDebug", false) ? View.VISIBLE : View.GONE;
        // Every layout must provide these seven debug views, since each one gets its visibility
        // set here.
        for (View v : new View[]{debugShow, debugCopy, debugDemo, debugReset, debugSend, debugType, debugCommand}) {
            v.setVisibility(debugVisibility);
        }
    }

    /** The four menu buttons at the foot of a page: pass home, favourites timeline, satellite list, settings or tracking. */
    private void bindMenu(Button passHome, Button timeline, Button satList, Button settings) {
        // On its own page a button leads back to the tracking page
        int[] pages = {20, 22, 30, 40};
        // The option that MainMenuClickListener gets for each button when the button is not on its
        // own page; on its own page the button gets option 3 instead.
        int[] options = {4, 1, 5, 6};
        Button[] buttons = {passHome, timeline, satList, settings};
        for (int i = 0; i < 4; i++) {
            // Example: on the sky plot, page 21, the first button counts as its own, so it gets
            // option 3 and the tracking title, and the other three keep options 1, 5 and 6.
            boolean own = currentPage == pages[i] || (pages[i] == 20 && currentPage == 21);
            buttons[i].setOnClickListener(new MainMenuClickListener(this, own ? 3 : options[i]));
            if (own) buttons[i].setText(R.string.trac_title);
        }
    }

    /** Pass home (page 20): the map, the countdown and the pass list of the selected satellite. */
    public static void showPassHome(MainActivity activity) {
        // The layout must be set before findViewById, which finds only views of the current
        // content. None of these show methods sets currentPage, so the caller sets it first for
        // bindMenu to mark the right button.
        activity.setLayout(R.layout.activity_pass);
        textView12 = activity.findViewById(R.id.textView12);
        button12 = activity.findViewById(R.id.button12);
        passImageView = activity.findViewById(R.id.passImageView);
        // Both names point to the same map view.
        passMap = passImageView;
        listView = activity.findViewById(R.id.listView);
        activity.bindMenu(activity.findViewById(R.id.button8), activity.findViewById(R.id.button9),
                activity.findViewById(R.id.button10), activity.findViewById(R.id.button11));
        activity.applyStatusBarMargin(textView12);
        // The title, the map and the list are filled at once, so the page is complete before the
        // first per-second update.
        Pass.updateTitleTime(activity);
        Pass.drawTrajectory(activity);
        Pass.listSelectedPass(activity);
    }

    /** The favourites timeline (page 22). */
    public static void showPassList(MainActivity activity) {
        // Only the title and the timeline list are bound; the other pass-page fields keep their
        // earlier views.
        activity.setLayout(R.layout.activity_pass_list);
        textView12 = activity.findViewById(R.id.textView12);
        listView2 = activity.findViewById(R.id.listView2);
        activity.bindMenu(activity.findViewById(R.id.button8), activity.findViewById(R.id.button9),
                activity.findViewById(R.id.button10), activity.findViewById(R.id.button11));
        activity.applyStatusBarMargin(textView12);
        Pass.listAllFavoritesPass(activity);
    }

    /** The pass pages' per-second work (ContextTask 3): the countdown in the title. */
    public static void updatePassTitle(Context context) {
        // Called with a Context, so the per-second task can run it without an activity reference.
        Pass.updateTitleTime(context);
    }

    /** Pass home's per-second work (ContextTask 4): the ground track, footprint and sub-point. */
    public static void updatePassMap(Context context) {
        Pass.drawTrajectory(context);
    }

    /** The satellite list (page 30). */
    public static void showSatList(MainActivity activity) {
        // Inflated through view binding and set as the content, so its views are taken from the
        // binding, not by findViewById.
        ActivityTleBinding b = ActivityTleBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(b.getRoot());
        satFilterList = b.listView3;
        satSearchView = b.search;
        titleView = b.textView13;
        activity.bindMenu(b.button8, b.button9, b.button10, b.button11);
        activity.applyStatusBarMargin(titleView);
        // The favoritesTleDisplayOnly setting chooses between the favourites-only list and the
        // full list.
        TleIo.showList(PrefsUtil.getBoolean(appContext, "favoritesTleDisplayOnly", false) ? "favorites" : "all");
    }

    /** The settings (page 40): the Setup preference fragment under its title. */
    public static void showSetup(MainActivity activity) {
        activity.setLayout(R.layout.activity_setup);
        setupTitleView = activity.findViewById(R.id.setupTitleView);
        // The title names which settings set is shown, based on advancedSetup.
        setupTitleView.setText(activity.getString(advancedSetup ? R.string.setup_all_settings_title : R.string.setup_common_settings_title));
        // A tap on the title passes option 2 to MainMenuClickListener.
        setupTitleView.setOnClickListener(new MainMenuClickListener(activity, 2));
        activity.bindMenu(activity.findViewById(R.id.button8), activity.findViewById(R.id.button9),
                activity.findViewById(R.id.button10), activity.findViewById(R.id.button11));
        activity.applyStatusBarMargin(setupTitleView);
        // The Bluetooth lists offer the paired devices
        if (PermissionUtils.hasPermissions(activity, PermissionUtils.BLUETOOTH_PERMISSIONS)) {
            ClassicBluetoothManager.getPairedDevices(activity);
        }
        // A new Setup fragment replaces whatever the container holds at every visit.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.setup_container, new Setup()).commit();
    }

    /** Swaps the content to the given layout. */
    public void setLayout(int layoutRes) {
        setContentView(layoutRes);
    }

    /** Keeps a page's top view below the status bar. */
    public void applyStatusBarMargin(View view) {
        // Views that are null or have no margin parameters are left as they are.
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // The margin is overwritten, not added to, so applying it again to the same view does not
        // push it lower.
        p.topMargin = ScreenUtils.getStatusBarHeight(this);
        view.setLayoutParams(p);
    }

    /** One tick of the tracking page: position and Doppler, the panel, then the radar. */
    public void refreshViews() {
        // The shared time is updated first, so the position, the panel and the radar all use this
        // tick's time.
        updateCurrentTime();
        Trac.tracInfo(this);
        Trac.tracInfoShow(this);
        Trac.drawTrac();
    }

    /**
     * The radio part of each second's cycle: radio 1, and radio 2 in dual-radio mode, are sent
     * what changed of the Doppler-corrected frequencies, modes, split and tone, each in the
     * protocol of its radioType.
     */
    public static void runCatTask(Context context) {
        // Each radio is refreshed only while its slot is active.
        if (radioActive[1]) radio.refresh(1);
        // Radio 2 also needs the dual-radio setting, read on every call, so switching it off stops
        // radio 2 from the next second.
        if (radioActive[2] && PrefsUtil.getBoolean(context, "dualRadioOperationMode", false)) radio.refresh(2);
    }

    /**
     * Each second's cycle (DataSyncService): while tracking is automatic, the rotor is pointed at
     * the satellite, or below the horizon at where it rises next, in the protocol of its rotorType;
     * then the radios get theirs.
     */
    public static void sendRotorCommand(Context context) {
        // With automatic tracking off, no rotor command is sent, but the radios are still updated
        // below.
        if (autoTrac) {
            // The rotor type is read from the settings on each call, not from the static rotorType
            // field. A type not listed sends no rotor command.
            switch (PrefsUtil.getString(context, "rotorType", "")) {
                case "Hamlib Rotctld":
                    HamlibRotctld.position();
                    break;
                case "Yaesu GS232B":
                // These three models share the GS-232B protocol.
                case "RC-2500":
                case "LT-01":
                case "RC-3040S":
                    YaesuGS232B.position();
                    break;
                case "EasyComm I":
                    EasyCommI.position();
                    break;
                case "EasyComm II":
                    EasyCommII.position();
                    break;
                case "CalleDor Rotor":
                    CalleDorRotor.position();
                    break;
                case "PELCO-D":
                    PelcoD.position();
                    break;
            }
        }
        // Runs on every cycle, after any rotor command.
        runCatTask(context);
    }

    /** Rebuilds the pages after a factory reset (message 200). */
    public void reloadUi() {
        // recreate runs onDestroy and then onCreate; the statics outlive it and are set again
        // there.
        recreate();
    }

    // ---------------------------------------------------------------- recording
    /** Brings RecordService up in the foreground, waiting to record. */
    public void startRecordService() {
        sendRecordAction("com.calledor.satellite.ACTION_START_SERVICE");
    }

    /** RecordService records into Recordings/CalleDor/<satellite>_<time>.aac. */
    public void startRecord() {
        sendRecordAction("com.calledor.satellite.ACTION_START_RECORD");
        recording = true;
    }

    /** RecordService closes the recording file and waits. */
    public void stopRecord() {
        sendRecordAction("com.calledor.satellite.ACTION_STOP_RECORD");
        // Cleared as soon as the stop intent is sent.
        recording = false;
    }

    private void sendRecordAction(String action) {
        Intent intent = new Intent(this, RecordService.class);
        intent.setAction(action);
        // RecordService goes to the foreground on every command
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0 a service started while the app may be in the background has to be
            // started as a foreground service.
            ServiceStarter.startForegroundService(this, intent);
        } else {
            startService(intent);
        }
    }

    // ---------------------------------------------------------------- context and time
    public static Context getMainContext() {
        // getMainContext and getAppContext both return the application context stored in onCreate,
        // which is null until then.
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Activity getSafeActivity() {
        // The activity stored in onCreate, or null after onDestroy; currentActivityOrNull returns
        // the same field.
        return activityInstance;
    }

    public static Activity currentActivityOrNull() {
        return activityInstance;
    }

    public static void updateCurrentTime() {
        // The one shared Date is changed in place, not replaced.
        now.setTime(System.currentTimeMillis());
    }

    /**
     * Rebuilds the tracking caches for currentTle at the user's location: ground station,
     * predictor, satellite, and the next pass. The Sun and the Moon (1 and 2) have none.
     */
    public static void initCacheVariables() {
        // Nothing is rebuilt without a TLE or for catalogue numbers 1 and 2.
        if (currentTle == null || currentTle.getCatnum() <= 2) return;
        try {
            // All three objects are built in locals and stored only when none throws, so an
            // invalid TLE leaves the earlier caches in place.
            GroundStationPosition station = new GroundStationPosition(userLatitude, userLongitude, userAltitude);
            PassPredictor predictor = new PassPredictor(currentTle, station);
            Satellite satellite = SatelliteFactory.createSatellite(currentTle);
            currentGroundStation = station;
            currentPassPredictor = predictor;
            currentSatellite = satellite;
            // Runs after the fields are stored, since it reads them.
            updateNextPass();
        } catch (InvalidTleException | SatNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The observer's position or the elements changed: the position is read back from the
     * settings and the tracking caches and the pass page's next pass are dropped, then rebuilt,
     * so tracking and the pass pages use the new values.
     */
    public static void scheduleRefresh() {
        // The position comes from the settings strings, not from the fields, so the latest stored
        // values are used.
        userLatitude = Double.parseDouble(PrefsUtil.getString(appContext, "userLatitude", "0.0"));
        userLongitude = Double.parseDouble(PrefsUtil.getString(appContext, "userLongitude", "0.0"));
        userAltitude = Double.parseDouble(PrefsUtil.getString(appContext, "userAltitude", "0.0"));
        // The station, the predictor and the pass page's next pass are cleared at once, so nothing
        // reads an old station before the rebuild.
        currentGroundStation = null;
        currentPassPredictor = null;
        Pass.selectedSatNextPassTime = null;
        // The rebuild is posted to run after the current work on mainHandler; with no handler it
        // is skipped, and the caches stay null until initCacheVariables is called again.
        if (mainHandler != null) mainHandler.post(MainActivity::initCacheVariables);
    }

    /** The pass lists read the setting minActiveEl each time they are built: nothing is kept. */
    public static void onMinActiveElChanged() {
    }

    /**
     * The next pass of currentTle, or the one under way: its AOS and LOS, and its track on the
     * radar. A deep-space object has no passes.
     */
    public static void updateNextPass() {
        if (currentTle.isDeepspace()) return;
        try {
            // Winding back finds a pass under way, or one that has just ended; then the next is taken
            SatPassTime pass = currentPassPredictor.nextSatPass(now, true);
            // A pass that has already ended is skipped by searching forward from now instead.
            if (pass.getEndTime().before(now)) pass = currentPassPredictor.nextSatPass(now, false);
            List<SatPos> track = new ArrayList<>();
            // One position per 10 seconds from AOS to LOS, both ends included. Example: an
            // 8-minute pass of 480 seconds gives 49 positions.
            for (long t = pass.getStartTime().getTime(); t <= pass.getEndTime().getTime(); t += 10000) {
                track.add(currentSatellite.getPosition(currentGroundStation, new Date(t)));
            }
            // The pass fields and the track are stored only after the whole track is built, so a
            // throw leaves the earlier pass shown.
            satAosTime = pass.getStartTime();
            satLosTime = pass.getEndTime();
            satNextAzimuth = pass.getAosAzimuth();
            tracPositions = track;
        } catch (InvalidTleException | SatNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the tracked TLE current after each tick: the catalogue's element set for the same
     * number replaces it, and a new element set rebuilds the tracking caches.
     */
    public static void calCurrentTle() {
        if (currentTle == null) return;
        // The first catalogue entry with the same number wins; when none matches, currentTle stays
        // as it was.
        for (TLE tle : allSatTle) {
            if (tle.getCatnum() == currentTle.getCatnum()) {
                currentTle = tle;
                break;
            }
        }
        // The comparison is by reference: a different TLE object rebuilds the caches even when its
        // elements are equal, and with no satellite built yet nothing is rebuilt here.
        if (currentSatellite != null && currentSatellite.getTLE() != currentTle) initCacheVariables();
    }

    public static double rounding(double value, int digits) {
        // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding. Example:
        // 2.675 is stored just below 2.675, so rounding it to two digits gives 2.67. NaN and
        // infinities make the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    public static double roundTo(double value, int digits) {
        // Rounds the same way as rounding.
        return rounding(value, digits);
    }

    /** A frequency in MHz with three decimals, as 145.800. */
    public static String fillIn3Zero(double value) {
        // Locale.US keeps the dot as decimal separator whatever the device locale is.
        return String.format(Locale.US, "%.3f", value);
    }

    /** A frequency in MHz with six decimals, as 145.800000. */
    public static String fillIn6Zero(double value) {
        // Same separator rule as fillIn3Zero, with six decimals.
        return String.format(Locale.US, "%.6f", value);
    }

    public static String formatDate(Date date) {
        // A new formatter on each call, so no SimpleDateFormat instance is shared between threads;
        // the device's default time zone is used.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public static String getDateStr(Date date) {
        // Gives the same text as formatDate.
        return formatDate(date);
    }

    public static Date getStrDate(String text) {
        try {
            // The text must use slashes between the date parts, unlike formatDate's dashes, and is
            // read in the device's default time zone.
            return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            // Text that cannot be parsed gives the current time, never null.
            return new Date();
        }
    }
}
