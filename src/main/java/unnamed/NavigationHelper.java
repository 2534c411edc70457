/*
 * Computes live satellite tracking state and turns it into screen text, with most shared state
 * held in static fields of MainActivity. refreshTracking reads settings, picks nominal uplink and
 * downlink frequencies, gets azimuth, elevation, range and Doppler-shifted frequencies from a
 * predictor or propagator, and chooses where the antenna position comes from. updateInfoDisplay
 * only reads what refreshTracking last stored, so running it after refreshTracking shows values
 * for the current instant. The formatted fragments are also kept in this class's public static
 * strings. pushRadarPositions copies the satellite and antenna positions to the radar view.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;

import com.calledor.satellite.MainActivity;

import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * Holds only static members, so it is used through the class and never instantiated.
 */
public abstract class NavigationHelper {

    /**
     * The public strings below are assigned only in updateInfoDisplay with debug off, so they stay
     * null until that runs once and then hold the last rendered text.
     */
    public static String rxFreqMhz;
    public static String rxShiftedFreq;
    public static String txFreqMhz;
    public static String txShiftedFreq;
    public static String rxInfo;
    public static String txInfo;
    public static String toneInfo;
    public static String modeInfo;
    public static String radioInfo;
    public static String radio2Info;
    public static String altitudeInfo;
    public static String gainInfo;
    public static String rotorInfo;
    public static String aosTipInfo;
    public static String autoRecordInfo;
    public static String eqInfo;

    static {
        new Paint();
    }

    // helper : elapsed time format with a direction arrow
    public static String formatElapsed(long timeMs) {

        // Integer division truncates toward zero, so 1999 ms gives 1 s and -1500 ms gives -1 s.
        long actSec = timeMs / 1000;
        // Rising arrow by default
        String sunIndicator = "\u2934";
        // Falling arrow once the pass peak time lies in the past
        if (MainActivity.currentPass != null && MainActivity.currentPass.getPeakTime().before(MainActivity.currentTime)) {
            sunIndicator = "\u2935";
        }
        // The sign is dropped, so a past event and a future one of the same size read the same;
        // only the arrow, chosen from the pass peak, tells direction.
        long diff = Math.abs(actSec);
        // Only the largest whole unit is shown and the rest is cut off: 5400 s gives the arrow
        // plus "1h", 90 s gives "1m" and 59 s gives "59s".
        if (diff >= 3600) {
            return sunIndicator + (diff / 3600) + "h";
        } else if (diff >= 60) {
            return sunIndicator + (diff / 60) + "m";
        } else {
            return sunIndicator + diff + "s";
        }

    }

    // helper : countdown format  HH:MM:SS
    public static String formatCountdown(long timeMs) {
        // A negative time, such as one already passed, is shown by its size so every field stays
        // non-negative.
        if (timeMs < 0) {
            timeMs = -timeMs;
        }
        // Example: 3,725,000 ms is 3725 s, which splits into 1 h, 2 min and 5 s. Hours do not wrap
        // at 24, so 90,000 s shows 25 hours.
        long actSec = timeMs / 1000;
        int hours = (int) (actSec / 3600);
        int minutes = (int) ((actSec % 3600) / 60);
        int seconds = (int) actSec % 60;
        // The pattern joins localized labels around three %02d slots, which are filled with hours,
        // minutes and seconds in that order. A label holding a % sign would itself be read as a
        // format directive.
        String format = MainActivity.appContext.getString(R.string.trac_remaining) + "%02d" + MainActivity.appContext.getString(R.string.trac_remaining_hours) + "%02d" + MainActivity.appContext.getString(R.string.trac_remaining_minutes) + "%02d" + MainActivity.appContext.getString(R.string.trac_remaining_seconds);
        // The default locale decides the digits used in the padded numbers.
        return String.format(Locale.getDefault(), format, hours, minutes, seconds);
    }

    public static void pushRadarPositions() {
        // Nothing is pushed in debug mode, with no satellite selected, or while the position list
        // is empty, so the radar keeps its earlier values in those cases.
        if (!MainActivity.appDebug && MainActivity.selectedSatellite != null && !MainActivity.radarSatPositions.isEmpty()) {
            MainActivity.radarView.setRadarSatPositions(MainActivity.radarSatPositions);
            // Both arrays are ordered {azimuth, elevation}, which is the order the radar setters
            // receive for the satellite and the antenna.
            double[] satPos = {MainActivity.satAzimuth, MainActivity.satElevation};
            MainActivity.radarView.setRadarSatPos(satPos);
            double[] tracPos = {MainActivity.antennaAzimuth, MainActivity.antennaElevation};
            MainActivity.radarView.setRadarTracPos(tracPos);
        }
    }

    /**
     * Reloads the settings and recomputes positions, Doppler frequencies and rotor state stored in @MainActivity
     */
    public static void refreshTracking(Context context) {

        // The clock is refreshed first so the position, Doppler and countdown below all use the
        // same instant, MainActivity.currentTime.
        MainActivity.updateCurrentTime();
        // With no satellite selected, none of the settings, positions or antenna values are
        // touched.
        if (MainActivity.selectedSatellite != null) {
            MainActivity.aosReminder = Prefs.getBoolean(context, "aosReminder", true);
            // Numeric settings are stored as strings; a stored value that is not a number makes
            // parseDouble throw NumberFormatException out of this method.
            MainActivity.minActiveElevation = Double.parseDouble(Prefs.getString(context, "minActiveEl", "0"));
            MainActivity.userLatitude = Double.parseDouble(Prefs.getString(context, "userLatitude", "0.0"));
            MainActivity.userLongitude = Double.parseDouble(Prefs.getString(context, "userLongitude", "0.0"));
            MainActivity.userAltitude = Double.parseDouble(Prefs.getString(context, "userAltitude", "0.0"));
            MainActivity.dualRadioMode = Prefs.getBoolean(context, "dualRadioOperationMode", false);
            MainActivity.radioType = Prefs.getString(context, "radioType", "CalleDor Radio");
            Prefs.getString(context, "radioInterface", "Bluetooth");
            Prefs.getString(context, "radioNetworkProtocol", "TCP");
            Prefs.getString(context, "radio2Type", "CalleDor Radio");
            Prefs.getString(context, "radio2Interface", "Bluetooth");
            Prefs.getString(context, "radio2NetworkProtocol", "TCP");
            MainActivity.rotorType = Prefs.getString(context, "rotorType", "CalleDor Rotor");
            MainActivity.rotorInterface = Prefs.getString(context, "rotorInterface", "Network");
            MainActivity.rotorNetworkProtocol = Prefs.getString(context, "rotorNetworkProtocol", "TCP");
            MainActivity.attitudeSensor = Prefs.getString(context, "attitudeSensor", "Disable");
            // The debug flag read here also controls pushRadarPositions and updateInfoDisplay.
            MainActivity.appDebug = Prefs.getBoolean(context, "appDebug", false);

            // Local tracking variables
            MainActivity.transponderType = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getTransponderType();
            // download freq
            MainActivity.downlinkFrequency = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getDownlinkFrequency() + MainActivity.tuningOffset;
            // Frequencies are in hertz; the downlink includes the user's tuning offset, so
            // 145,800,000 Hz with a 1000 Hz offset becomes 145,801,000 Hz, or 145.801 MHz.
            MainActivity.downlinkMhz = (double) (MainActivity.downlinkFrequency) / 1E6d;
            // A transponder type below 1 uses the plain uplink with no offset. Otherwise a
            // positive linear uplink is used with the offset subtracted, so an offset of +1000 Hz
            // raises the downlink and lowers the uplink by 1 kHz each.
            if (MainActivity.transponderType < 1) {
                MainActivity.uplinkFrequency = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getUplinkFrequency();
            } else {
                if (SatelliteData.forId(MainActivity.selectedSatellite.getId()).getLinearUplinkFrequency() > 0) {
                    MainActivity.uplinkFrequency = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getLinearUplinkFrequency() - MainActivity.tuningOffset;
                } else {
                    // When no positive linear uplink is set, the plain uplink is used and the
                    // tuning offset is not applied to it.
                    MainActivity.uplinkFrequency = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getUplinkFrequency();
                }
            }
            MainActivity.uplinkMhz = (double) (MainActivity.uplinkFrequency) / 1E6d;
            MainActivity.downlinkMode = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getDownlinkMode();
            // Modes are cut to at most seven characters for the display, so "ABCDEFGHI" becomes
            // "ABCDEFG" while shorter modes are kept whole.
            MainActivity.downlinkMode = MainActivity.downlinkMode.length() > 7 ? MainActivity.downlinkMode.substring(0, 7) : MainActivity.downlinkMode;
            MainActivity.uplinkMode = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getUplinkMode();
            MainActivity.uplinkMode = MainActivity.uplinkMode.length() > 7 ? MainActivity.uplinkMode.substring(0, 7) : MainActivity.uplinkMode;
            MainActivity.tone = SatelliteData.forId(MainActivity.selectedSatellite.getId()).getTone();
            // The same record is looked up again by id here and stored for use by other code.
            MainActivity.satelliteData = SatelliteData.forId(MainActivity.selectedSatellite.getId());

            // Ids 1 and 2 get their position from a PassPredictor built at the user's location on
            // every refresh, with a different boolean argument each. Every other id goes through
            // the cached propagator below.
            switch (MainActivity.selectedSatellite.getId()) {
                case 1:
                    // azimuth and elevation from the position calculator
                    PassPredictor predictor = new PassPredictor(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                    PassResult pr = predictor.calculate(MainActivity.currentTime, true);
                    double rangeRate = pr.rangeRate;
                    MainActivity.roundTo(pr.latitude, 1);
                    MainActivity.roundTo(pr.longitude, 1);
                    // horizontal coordinates
                    MainActivity.satAzimuth = MainActivity.roundTo(pr.azimuth, 1);
                    MainActivity.satElevation = MainActivity.roundTo(pr.elevation, 1);
                    // In this branch altitude and range both take the same raw, unrounded
                    // distance.
                    MainActivity.satAltitude = MainActivity.satRange = pr.distance;
                    // doppler shift
                    // downlink
                    double baseFrequency = MainActivity.downlinkFrequency;
                    // Downlink Doppler is f·(c − v)/c with the range rate turned from km/s to m/s.
                    // Receding at +5 km/s moves 145,800,000 Hz down by about 2432 Hz to
                    // 145,797,568 Hz after truncation, and then downlinkCorrection is added.
                    MainActivity.downlinkDoppler = ((long) (((2.99792458E8 - (rangeRate * 1000)) * baseFrequency) / 2.99792458E8) + MainActivity.downlinkCorrection);
                    // uplink
                    baseFrequency = MainActivity.uplinkFrequency;
                    // The uplink uses c + v, the opposite sign, so it is raised while the
                    // satellite recedes; no correction term is added here.
                    MainActivity.uplinkDoppler = (long) (((2.99792458E8 + (rangeRate * 1000)) * baseFrequency) / 2.99792458E8);
                    break;
                case 2:
                    // azimuth and elevation from the position calculator
                    predictor = new PassPredictor(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                    pr = predictor.calculate(MainActivity.currentTime, false);
                    rangeRate = pr.rangeRate;
                    MainActivity.roundTo(pr.latitude, 1);
                    MainActivity.roundTo(pr.longitude, 1);
                    // Set SAT position
                    MainActivity.satAzimuth = MainActivity.roundTo(pr.azimuth, 1);
                    // Only for id 2, the elevation is lowered by a fixed 0.62° before rounding, so
                    // a raw 10.0° is stored as roundTo(9.38, 1).
                    MainActivity.satElevation = MainActivity.roundTo(pr.elevation - 0.62D, 1);
                    MainActivity.satAltitude = MainActivity.satRange = pr.distance;
                    // doppler shift
                    // downlink
                    baseFrequency = MainActivity.downlinkFrequency;
                    MainActivity.downlinkDoppler = ((long) (((2.99792458E8 - (rangeRate * 1000)) * baseFrequency) / 2.99792458E8) + MainActivity.downlinkCorrection);
                    // uplink
                    baseFrequency = MainActivity.uplinkFrequency;
                    MainActivity.uplinkDoppler = (long) (((2.99792458E8 + (rangeRate * 1000)) * baseFrequency) / 2.99792458E8);
                    break;
                default:
                    // Only PropagationException is caught. Fields assigned before the failing call
                    // keep their new values, later ones keep those of the previous refresh, and
                    // the method then goes on to the time text and the antenna position.
                    try {

                        // Orbit propagation for all other satellites
                        if (MainActivity.groundObserver == null) {
                            // The observer, Doppler calculator and propagator are built once and
                            // cached. They keep the location and satellite they were built with
                            // until the fields are set back to null.
                            MainActivity.groundObserver = new GroundObserver(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                        }
                        if (MainActivity.dopplerCalculator == null) {
                            MainActivity.dopplerCalculator = new DopplerCalculator(MainActivity.selectedSatellite, MainActivity.groundObserver);
                        }
                        if (MainActivity.propagator == null) {
                            MainActivity.propagator = Prefs.createPropagator(MainActivity.selectedSatellite);
                        }

                        Date now = MainActivity.currentTime;
                        // The prediction gives angles in radians, so each angle below is
                        // multiplied by 180/π to get degrees.
                        MainActivity.satPosition = MainActivity.propagator.predict(MainActivity.groundObserver, now);
                        MainActivity.roundTo((MainActivity.satPosition.latitude * 180) / Math.PI, 1);
                        // Negative Angle formatting
                        double longitude = (MainActivity.satPosition.longitude * 180) / Math.PI;
                        if (longitude > 180) {
                            longitude = longitude - 360;
                        }
                        MainActivity.roundTo(longitude, 1);
                        //Horizontal satellite coordinates
                        MainActivity.satAzimuth = MainActivity.roundTo((MainActivity.satPosition.azimuth * 180) / Math.PI, 1);
                        MainActivity.satElevation = MainActivity.roundTo((MainActivity.satPosition.elevation * 180) / Math.PI, 1);
                        // Unlike ids 1 and 2, this branch stores altitude and range as separate
                        // values, each rounded.
                        MainActivity.satAltitude = MainActivity.roundTo(MainActivity.satPosition.altitude, 1);
                        MainActivity.satRange = MainActivity.roundTo(MainActivity.satPosition.range, 1);
                        // uplink doppler
                        DopplerCalculator doppler = MainActivity.dopplerCalculator;
                        long uplinkBase = MainActivity.uplinkFrequency;
                        // update() is called before each getStateAt, so it runs twice per refresh,
                        // once for each link.
                        doppler.update();
                        // Same uplink formula as the other branches, with the range rate in km/s
                        // scaled to m/s and the result truncated toward zero.
                        MainActivity.uplinkDoppler = (long) (((doppler.getStateAt(now).rangeRate * 1000.0D) + 2.99792458E8) * uplinkBase / 2.99792458E8);
                        // downlink doppler
                        doppler = MainActivity.dopplerCalculator;
                        long downlinkBase = MainActivity.downlinkFrequency;
                        doppler.update();
                        // downlinkCorrection is added after the cast, so it shifts the truncated
                        // hertz value exactly.
                        MainActivity.downlinkDoppler = (long) ((2.99792458E8 - (doppler.getStateAt(now).rangeRate * 1000.0D)) * downlinkBase / 2.99792458E8) + MainActivity.downlinkCorrection;
                        // Move on to the next pass once the current one has ended
                        if (MainActivity.losTime.before(now)) {
                            MainActivity.updateNextPass();
                        }
                        // Before AOS this is the time until AOS; during a pass AOS is negative, so
                        // the time until LOS is used instead. Example: AOS 30 s ago and LOS in 300
                        // s give −30,000 ms, replaced by 300,000 ms. It stays negative only if LOS
                        // has also passed.
                        MainActivity.timeToEvent = MainActivity.aosTime.getTime() - now.getTime();
                        if (MainActivity.timeToEvent < 0) {
                            MainActivity.timeToEvent = MainActivity.losTime.getTime() - now.getTime();
                        }
                    } catch (PropagationException e) {
                        e.printStackTrace();
                    }
            }
            // Elapsed/Countdown
            if (Prefs.getBoolean(context, "countdownMode", false)) {
                // Satellites that are always visible have no pass events, so a zero countdown is
                // shown.
                if (!MainActivity.selectedSatellite.isAlwaysVisible()) {
                    MainActivity.timeText = formatCountdown(MainActivity.timeToEvent);
                } else {
                    MainActivity.timeText = formatCountdown(0);
                }
            } else {
                // Elapsed mode shows the clock time followed by the arrow and one coarse unit from
                // formatElapsed.
                String elapText = formatElapsed(MainActivity.timeToEvent);
                MainActivity.timeText = MainActivity.formatTime(MainActivity.currentTime) + " " + elapText;
            }
            // antenna position source depends on the rotor connection, rotor type and attitude sensor
            if (MainActivity.rotorConnected) {
                if (Objects.equals(MainActivity.rotorType, "CalleDor Rotor") || Objects.equals(MainActivity.rotorType, "PELCO-D")) {
                    if (MainActivity.attitudeSensor.equals("Disable")) {
                        // Antenna Az / El = rotor Az / El
                        MainActivity.rotor.queryPosition();
                        MainActivity.antennaAzimuth = MainActivity.rotorAzimuth;
                        MainActivity.antennaElevation = MainActivity.rotorElevation;
                    } else {
                        // Any sensor setting other than "Disable" or "Mobile Phone Sensor" takes
                        // the BLE values.
                        if (MainActivity.attitudeSensor.equals("Mobile Phone Sensor")) {
                            MainActivity.antennaAzimuth = MainActivity.mobiAzimuth;
                            MainActivity.antennaElevation = MainActivity.mobiElevation;
                        } else {
                            MainActivity.antennaAzimuth = MainActivity.bleAzimuth;
                            MainActivity.antennaElevation = MainActivity.bleElevation;
                        }
                    }
                    // A set-position command is sent only to a CalleDor Rotor with an attitude sensor
                    // configured, and only when the value differs from the last one sent. This
                    // suppresses duplicate sends on every refresh. The message looks like
                    // "SAZ123.4 SEL45.6\n".
                    if (Objects.equals(MainActivity.rotorType, "CalleDor Rotor") && !Objects.equals(Prefs.getString(context, "attitudeSensor", null), "Disable") && (MainActivity.antennaAzimuth != MainActivity.lastSentAzimuth || MainActivity.antennaElevation != MainActivity.lastSentElevation)) {
                        //protocol format
                        String command = "SAZ" + MainActivity.antennaAzimuth + " " + "SEL" + MainActivity.antennaElevation + "\n";
                        // The command is queued as bytes in the platform default charset, not
                        // written at once.
                        MainActivity.rotor.addToSendQueue(command.getBytes());
                        // The sent values are recorded only after queueing. The exact double
                        // comparison above means any change at all, however small, queues a new
                        // command.
                        MainActivity.lastSentAzimuth = MainActivity.antennaAzimuth;
                        MainActivity.lastSentElevation = MainActivity.antennaElevation;
                    }
                } else {
                    // Antenna Az / El = rotor Az / El
                    MainActivity.rotor.queryPosition();
                    MainActivity.antennaAzimuth = MainActivity.rotorAzimuth;
                    MainActivity.antennaElevation = MainActivity.rotorElevation;
                }
            } else {
                // Antenna Az / El = phone sensor Az / El
                MainActivity.antennaAzimuth = MainActivity.mobiAzimuth;
                MainActivity.antennaElevation = MainActivity.mobiElevation;
            }
        }
    }

    /**
     * Builds the info text and widget states from the values refreshTracking stored. With debug
     * off, a non-null selected satellite and non-null rotor direction buttons are required,
     * because both are used without a null check.
     */
    public static void updateInfoDisplay(Context context) {

        String state;
        String value;

        if (MainActivity.satNameView != null) {
            // In debug mode only the name view changes; all other views keep their earlier text.
            if (MainActivity.appDebug) {
                // debug text
                MainActivity.satNameView.setText(context.getString(R.string.setup_base_appDebug));
            } else {
                // Satellite Name
                MainActivity.satNameView.setText(MainActivity.selectedSatellite != null ? MainActivity.selectedSatellite.getName() : "");
            }
        }

        if (!MainActivity.appDebug) {
            // Frequencies
            rxFreqMhz = String.format(Locale.getDefault(), "%.3f", MainActivity.downlinkMhz);
            // The Doppler value in hertz is divided by 10^6 so it is shown in MHz, the same unit
            // as the nominal value.
            rxShiftedFreq = MainActivity.infoFormat.format((double) (MainActivity.downlinkDoppler) / 1.0E6d);
            txFreqMhz = String.format(Locale.getDefault(), "%.3f", MainActivity.uplinkMhz);
            txShiftedFreq = MainActivity.infoFormat.format((double) (MainActivity.uplinkDoppler) / 1.0E6d);
            // Info string formatting
            rxInfo = context.getString(R.string.trac_info_show_rx, rxFreqMhz + "->" + rxShiftedFreq);
            txInfo = context.getString(R.string.trac_info_show_tx, txFreqMhz + "->" + txShiftedFreq);
            context.getString(R.string.trac_info_show_rx, rxFreqMhz);
            context.getString(R.string.trac_info_show_tx, txFreqMhz);
            toneInfo = context.getString(R.string.trac_info_show_tone, MainActivity.tone + "");
            modeInfo = context.getString(R.string.trac_info_show_mode, MainActivity.downlinkMode);
            // Entry 1 of connectionStates drives the first radio's status and entry 2 the second
            // radio's.
            state = MainActivity.connectionStates[1] ? context.getString(R.string.setup_connection_status_Connected) : context.getString(R.string.setup_connection_status_notConnected);
            radioInfo = context.getString(R.string.trac_info_show_radio, state);
            // The reminder state is read again from settings here, not taken from the field
            // refreshTracking set.
            state = Prefs.getBoolean(context, "aosReminder", true) ? context.getString(R.string.setup_on) : context.getString(R.string.setup_off);
            aosTipInfo = context.getString(R.string.trac_info_show_aostip, state);
            state = MainActivity.connectionStates[2] ? context.getString(R.string.setup_connection_status_Connected) : context.getString(R.string.setup_connection_status_notConnected);
            radio2Info = context.getString(R.string.trac_info_show_radio2, state);
            state = Prefs.getBoolean(context, "autoRecord", false) ? context.getString(R.string.setup_on) : context.getString(R.string.setup_off);
            autoRecordInfo = context.getString(R.string.trac_info_show_autorecod, state);
            state = MainActivity.rotorConnected ? context.getString(R.string.setup_connection_status_Connected) : context.getString(R.string.setup_connection_status_notConnected);
            rotorInfo = context.getString(R.string.trac_info_show_rotor, state);
            // A positive level is shown with a leading percent sign, so 40 becomes "%40"; zero or
            // below shows "***".
            state = MainActivity.eqLevel > 0 ? "%" + MainActivity.eqLevel : "***";
            eqInfo = context.getString(R.string.trac_info_show_eq, state);
            // The satellite range is what fills this template.
            value = MainActivity.satRange + "";
            gainInfo = context.getString(R.string.trac_info_show_rg, value);
            // Altitudes
            value = MainActivity.satAltitude + "";
            altitudeInfo = context.getString(R.string.trac_info_show_alt, value);
            context.getString(R.string.trac_info_show_doppler, rxShiftedFreq);
            context.getString(R.string.trac_info_show_doppler, txShiftedFreq);

            StringBuilder stringBuilder = new StringBuilder(512);

            // Ids above 2 add an altitude line beside the range; ids 1 and 2 use the shorter
            // layout in the else branch.
            if (MainActivity.selectedSatellite.getId() > 2) {
                stringBuilder.append(context.getString(R.string.trac_info_show_time, MainActivity.timeText));
                stringBuilder.append("\n");
                stringBuilder.append(rxInfo);
                stringBuilder.append("\n");
                stringBuilder.append(txInfo);
                stringBuilder.append("\n");
                stringBuilder.append(toneInfo);
                stringBuilder.append("  ");
                stringBuilder.append(modeInfo);
                stringBuilder.append("\n");
                stringBuilder.append(radioInfo);
                stringBuilder.append("  ");
                stringBuilder.append(aosTipInfo);
                stringBuilder.append("\n");
                // The second radio and auto-record line appears only in dual radio mode, in every
                // layout.
                if (MainActivity.dualRadioMode) {
                    stringBuilder.append(radio2Info);
                    stringBuilder.append("  ");
                    stringBuilder.append(autoRecordInfo);
                    stringBuilder.append("\n");
                }
                stringBuilder.append(rotorInfo);
                stringBuilder.append("  ");
                stringBuilder.append(eqInfo);
                stringBuilder.append("\n");
                stringBuilder.append(altitudeInfo);
                stringBuilder.append("  ");
                stringBuilder.append(gainInfo);
                stringBuilder.append("\n");
            } else {
                // Ids 1 and 2: no altitude line
                stringBuilder.append(context.getString(R.string.trac_info_show_time, MainActivity.timeText));
                stringBuilder.append("\n");
                stringBuilder.append(rxInfo);
                stringBuilder.append("\n");
                stringBuilder.append(txInfo);
                stringBuilder.append("\n");
                stringBuilder.append(toneInfo);
                stringBuilder.append("  ");
                stringBuilder.append(modeInfo);
                stringBuilder.append("\n");
                stringBuilder.append(radioInfo);
                stringBuilder.append("  ");
                stringBuilder.append(aosTipInfo);
                stringBuilder.append("\n");
                if (MainActivity.dualRadioMode) {
                    stringBuilder.append(radio2Info);
                    stringBuilder.append("  ");
                    stringBuilder.append(autoRecordInfo);
                    stringBuilder.append("\n");
                }
                stringBuilder.append(rotorInfo);
                stringBuilder.append("  ");
                stringBuilder.append(eqInfo);
                stringBuilder.append("\n");
                stringBuilder.append(gainInfo);
                stringBuilder.append("\n");
            }

            // In landscape the text built above is cleared and rebuilt with the same lines up to
            // rotor and EQ, so altitude and range are never shown in landscape.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Landscape (horizontal) Layout
                stringBuilder.setLength(0);
                stringBuilder.append(context.getString(R.string.trac_info_show_time, MainActivity.timeText));
                stringBuilder.append("\n");
                stringBuilder.append(rxInfo);
                stringBuilder.append("\n");
                stringBuilder.append(txInfo);
                stringBuilder.append("\n");
                stringBuilder.append(toneInfo);
                stringBuilder.append("  ");
                stringBuilder.append(modeInfo);
                stringBuilder.append("\n");
                stringBuilder.append(radioInfo);
                stringBuilder.append("  ");
                stringBuilder.append(aosTipInfo);
                stringBuilder.append("\n");
                if (MainActivity.dualRadioMode) {
                    stringBuilder.append(radio2Info);
                    stringBuilder.append("  ");
                    stringBuilder.append(autoRecordInfo);
                    stringBuilder.append("\n");
                }
                stringBuilder.append(rotorInfo);
                stringBuilder.append("  ");
                stringBuilder.append(eqInfo);
                stringBuilder.append("\n");
            }

            // interface and buttons
            if (MainActivity.infoView != null) {
                // The builder is passed as a CharSequence, so the view gets the text as it stands
                // after the layout choice above.
                MainActivity.infoView.setText(stringBuilder);
            }
            if (MainActivity.rotorButton != null) {
                // Rotor controls accept clicks only while the rotor is connected, and their text
                // turns grey otherwise.
                MainActivity.rotorButton.setClickable(MainActivity.rotorConnected);
                MainActivity.rotorButton.setTextColor(MainActivity.rotorConnected ? MainActivity.appContext.getResources().getColor(R.color.black) : MainActivity.appContext.getResources().getColor(R.color.grey));
            }
            if (MainActivity.trackModeButton != null) {
                MainActivity.trackModeButton.setClickable(MainActivity.rotorConnected);
                // fall back to manual mode without a rotor
                if (!MainActivity.rotorConnected && MainActivity.autoTrackMode) {
                    MainActivity.autoTrackMode = false;
                    MainActivity.trackModeButton.setText(R.string.trac_button_mode_manual);
                }
                MainActivity.trackModeButton.setTextColor(MainActivity.rotorConnected ? MainActivity.appContext.getResources().getColor(R.color.black) : MainActivity.appContext.getResources().getColor(R.color.grey));
            }
            // The four direction buttons follow the same connection rule as the other rotor
            // controls.
            MainActivity.rotorUpButton.setClickable(MainActivity.rotorConnected);
            MainActivity.rotorDownButton.setClickable(MainActivity.rotorConnected);
            MainActivity.rotorLeftButton.setClickable(MainActivity.rotorConnected);
            MainActivity.rotorRightButton.setClickable(MainActivity.rotorConnected);
            if (MainActivity.satAzimuthView != null) {
                // Angles show as, for example, "AZ123.4°", using the values refreshTracking
                // stored.
                MainActivity.satAzimuthView.setText("AZ" + MainActivity.satAzimuth + "°");
            }
            if (MainActivity.satElevationView != null) {
                MainActivity.satElevationView.setText("EL" + MainActivity.satElevation + "°");
            }
            if (MainActivity.antennaAzimuthView != null) {
                // The antenna readout turns blue while the rotor is connected, so it shows whether
                // the numbers come from the rotor side or the phone sensor.
                MainActivity.antennaAzimuthView.setTextColor(MainActivity.rotorConnected ? MainActivity.appContext.getResources().getColor(R.color.blue) : MainActivity.appContext.getResources().getColor(R.color.variableTextColor));
                MainActivity.antennaAzimuthView.setText("AZ" + MainActivity.antennaAzimuth + "°");
            }
            if (MainActivity.antennaElevationView != null) {
                MainActivity.antennaElevationView.setTextColor(MainActivity.rotorConnected ? MainActivity.appContext.getResources().getColor(R.color.blue) : MainActivity.appContext.getResources().getColor(R.color.variableTextColor));
                MainActivity.antennaElevationView.setText("EL" + MainActivity.antennaElevation + "°");
            }
            // The Doppler-shifted downlink in hertz is shown in MHz, so 145,797,568 Hz gives
            // 145.797568 before frequencyFormat formats it.
            double dlValue = (double) (MainActivity.downlinkDoppler) / 1E6d;
            if (MainActivity.downlinkView != null) {
                MainActivity.downlinkView.setText(MainActivity.frequencyFormat.format(dlValue));
            }
            if (MainActivity.modeView != null) {
                // The mode shown is the one refreshTracking already cut to seven characters.
                MainActivity.modeView.setText(MainActivity.downlinkMode);
            }
            // The uplink goes through the same conversion to MHz and the same formatter as the
            // downlink.
            double ulValue = (double) (MainActivity.uplinkDoppler) / 1E6d;
            if (MainActivity.uplinkView != null) {
                MainActivity.uplinkView.setText(MainActivity.frequencyFormat.format(ulValue));
            }
        }
    }
}
