/*
 * Computes, on each refresh, where the selected target is in the sky and what radio frequencies to
 * use for it, then shows the results on the main screen. tracInfo reads the settings and the
 * favorites entry for the current catalogue number and picks a calculation: catalogue numbers 1
 * and 2 use CelestialTracker, and any other number uses the uk.me.g4dpz satellite library. It
 * writes every result into MainActivity static fields. tracInfoShow and drawTrac only read those
 * fields to fill the text views, buttons and radar view, so tracInfo must run first in a refresh
 * or they show the previous values.
 */
package com.calledor.satellite;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

import com.calledor.satellite.utils.CelestialTracker;
import com.calledor.satellite.utils.Favorites;
import unnamed.PrefsUtil;
import com.calledor.satellite.utils.ScreenUtils;

import java.util.Locale;
import java.util.Objects;

import uk.me.g4dpz.satellite.GroundStationPosition;
import uk.me.g4dpz.satellite.InvalidTleException;
import uk.me.g4dpz.satellite.PassPredictor;
import uk.me.g4dpz.satellite.SatNotFoundException;
import uk.me.g4dpz.satellite.SatPassTime;
import uk.me.g4dpz.satellite.SatelliteFactory;
import uk.me.g4dpz.satellite.TLE;

public class Trac {
    private static final float CANVAS_CIRCLE_RATIO_LARGE = 0.25f;
    private static final float CANVAS_CIRCLE_RATIO_MEDIUM = 1.0f / 6;
    private static final float CANVAS_CIRCLE_RATIO_SMALL = 1.0f / 12;
    private static float largeRadius;
    protected static SatPassTime lastPassTime = null;
    private static final Paint reusablePaint = new Paint();
    private static TLE lastTracTle = null;

    private static final String TAG = "Trac";
    /**
     * Returns at once when no TLE is selected, which leaves every derived field unchanged.
     * Settings are read again from preferences on every call, so a changed location or device type
     * takes effect on the next refresh. Double.parseDouble throws NumberFormatException on text
     * that is not a number, and that exception ends the refresh here.
     */
    protected static void tracInfo(Context context) {
        if (MainActivity.currentTle == null) return;
        //定义参数
        MainActivity.aosReminderEL = PrefsUtil.getInt(context, "aosReminderEL");//aos提醒仰角
        MainActivity.userLatitude = Double.parseDouble(PrefsUtil.getString(context, "userLatitude"));//纬度
        MainActivity.userLongitude = Double.parseDouble(PrefsUtil.getString(context, "userLongitude"));//经度
        MainActivity.userAltitude = Double.parseDouble(PrefsUtil.getString(context, "userAltitude"));//海拔
        MainActivity.radioType = PrefsUtil.getString(context, "radioType");//电台类型
        MainActivity.rotorType = PrefsUtil.getString(context, "rotorType");//转台类型
        MainActivity.radioInterface = PrefsUtil.getString(context, "radioInterface");//电台接口
        MainActivity.radioNetworkProtocol = PrefsUtil.getString(context, "radioNetworkProtocol");//电台网络协议
        MainActivity.rotorInterface = PrefsUtil.getString(context, "rotorInterface");//转台接口
        MainActivity.rotorNetworkProtocol = PrefsUtil.getString(context, "rotorNetworkProtocol");//转台网络协议
        MainActivity.attitudeSensor = PrefsUtil.getString(context, "attitudeSensor");//姿态传感器
        MainActivity.appDebug = PrefsUtil.getBoolean(context, "appDebug", false);
        // Each getFavorites call looks up the entry by catalogue number, and the same entry is
        // kept in selectedFavorites further down. The downlink is the low edge plus
        // adjustFrequency. For example, 435,800,000 Hz plus 5,000 Hz gives 435,805,000 Hz, so
        // downFreq is 435.805.
        MainActivity.modeInvert = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getInvert();     //频率反转方式
        MainActivity.downFrequency = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getDownLink_low() + MainActivity.adjustFrequency;//下行低段频率
        MainActivity.downFreq = MainActivity.downFrequency / 1_000_000.0;   //用于主页面显示
        /*
         如果 modeInvert=0(表示频率不翻转)
         上行频率为上行低：UpFrequency = UpLink_Low
         如果 modeInvert>0(表示频率要输出反向)
         如果存在上行高频率，则频率为上行高：UpFrequency = UpLink_High - adjustFrequency
         否则和不翻转一样，取上行低频率：UpFrequency = UpLink_Low
         */
        if (MainActivity.modeInvert < 1) {
            MainActivity.upFrequency = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getUpLink_low();
        } else if (Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getUpLink_high() > 0) {
            MainActivity.upFrequency = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getUpLink_high() - MainActivity.adjustFrequency;
        } else {
            MainActivity.upFrequency = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getUpLink_low();
        }
        MainActivity.upFreq = MainActivity.upFrequency / 1_000_000.0;//用于主页面显示

        MainActivity.radioMode = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getMode();
        // Only the first seven characters are kept, so a mode of "FM-NARROW" becomes "FM-NARR".
        // The uplink mode is cut the same way.
        MainActivity.radioMode = (MainActivity.radioMode.length() > 7) ? MainActivity.radioMode.substring(0, 7) : MainActivity.radioMode;//限定7个字符长度
        MainActivity.radioUpLinkMode = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getUpLink_mode();
        MainActivity.radioUpLinkMode = (MainActivity.radioUpLinkMode.length() > 7) ? MainActivity.radioUpLinkMode.substring(0, 7) : MainActivity.radioUpLinkMode;//限定7个字符长度
        MainActivity.toneFreq = Favorites.getFavorites(MainActivity.currentTle.getCatnum()).getTone();
        MainActivity.selectedFavorites = Favorites.getFavorites(MainActivity.currentTle.getCatnum());

        // The catalogue number alone chooses the path: 1 is the sun, 2 is the moon, and every
        // other number goes through orbital prediction from the TLE.
        switch (MainActivity.currentTle.getCatnum()) {
            case 1: // 太阳
                //定义参数
                CelestialTracker sunTracker = new CelestialTracker(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                CelestialTracker.CelestialPosition sunPos = sunTracker.calculateSunPosition(MainActivity.now);

                // 更新卫星位置
                MainActivity.satLatitude = MainActivity.rounding(sunPos.subpointLat, 1);
                MainActivity.satLongitude = MainActivity.rounding(sunPos.subpointLon, 1);
                MainActivity.satAzimuth = MainActivity.rounding(sunPos.azimuth, 1);
                MainActivity.satElevation = MainActivity.rounding(sunPos.elevation, 1);
                // The distance is stored unrounded in both satRange and satAltitude, while the
                // angles are rounded to one place.
                MainActivity.satRange = sunPos.distance;
                MainActivity.satAltitude = sunPos.distance;

                // 计算下行多普勒频率（包含RIT）
                MainActivity.downFrequencyDoppler = sunTracker.getDownDopplerFreq(MainActivity.downFrequency, sunPos.rangeRate) + MainActivity.ritFrequency;

                // 计算上行多普勒频率
                MainActivity.upFrequencyDoppler = sunTracker.getUpDopplerFreq(MainActivity.upFrequency, sunPos.rangeRate);
                break;

            case 2: //月球
                // 创建月球跟踪器
                CelestialTracker moonTracker = new CelestialTracker(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);

                // 计算月球位置
                CelestialTracker.CelestialPosition moonPos = moonTracker.calculateMoonPosition(MainActivity.now);

                // 更新卫星位置
                MainActivity.satLatitude = MainActivity.rounding(moonPos.subpointLat, 1);
                MainActivity.satLongitude = MainActivity.rounding(moonPos.subpointLon, 1);
                MainActivity.satAzimuth = MainActivity.rounding(moonPos.azimuth, 1);
                // The fixed 0.62-degree offset is subtracted before rounding. For example, a
                // computed elevation of 30.00 becomes 29.38 before it is rounded to one place.
                MainActivity.satElevation = MainActivity.rounding(moonPos.elevation-0.62, 1);  //月球周日视差0-0.62度
                MainActivity.satRange = moonPos.distance;
                MainActivity.satAltitude = moonPos.distance;

                // 计算下行多普勒频率（包含RIT）
                MainActivity.downFrequencyDoppler = moonTracker.getDownDopplerFreq(MainActivity.downFrequency, moonPos.rangeRate) + MainActivity.ritFrequency;

                // 计算上行多普勒频率
                MainActivity.upFrequencyDoppler = moonTracker.getUpDopplerFreq(MainActivity.upFrequency, moonPos.rangeRate);
                break;

            default:    //人造卫星
                try {
                    // 创建地面站位置（使用用户位置）
                    if (MainActivity.currentGroundStation == null)
                        MainActivity.currentGroundStation = new GroundStationPosition(MainActivity.userLatitude, MainActivity.userLongitude, MainActivity.userAltitude);
                    // 创建过境预测器和卫星（如果尚未创建）
                    if (MainActivity.currentPassPredictor == null) {
                        MainActivity.currentPassPredictor = new PassPredictor(MainActivity.currentTle, MainActivity.currentGroundStation);
                    }
                    if (MainActivity.currentSatellite == null)
                        MainActivity.currentSatellite = SatelliteFactory.createSatellite(MainActivity.currentTle);
                    // 计算卫星位置
                    MainActivity.currentSatPos = MainActivity.currentSatellite.getPosition(MainActivity.currentGroundStation, MainActivity.now);
                    // The library returns angles in radians, which are converted to degrees here.
                    // Longitude arrives in the range 0 to 360 degrees, so 200 degrees becomes -160
                    // degrees.
                    MainActivity.satLatitude = MainActivity.rounding(MainActivity.currentSatPos.getLatitude() * 180.0 / Math.PI, 1);
                    double longitude = MainActivity.currentSatPos.getLongitude() * 180.0 / Math.PI;
                    if (longitude > 180.0) {//经度0--360度，转换为-180~180度
                        longitude -= 360;
                    }
                    MainActivity.satLongitude = MainActivity.rounding(longitude, 1);    //经度
                    MainActivity.satAzimuth = MainActivity.rounding(MainActivity.currentSatPos.getAzimuth() * 180.0 / Math.PI, 1);
                    MainActivity.satElevation = MainActivity.rounding(MainActivity.currentSatPos.getElevation() * 180.0 / Math.PI, 1);
                    MainActivity.satAltitude = MainActivity.rounding(MainActivity.currentSatPos.getAltitude(), 1);
                    MainActivity.satRange = MainActivity.rounding(MainActivity.currentSatPos.getRange(), 1);

                    //计算多普勒频移
                    MainActivity.upFrequencyDoppler = MainActivity.currentPassPredictor.getUplinkFreq(MainActivity.upFrequency, MainActivity.now);//上行多普勒
                    MainActivity.downFrequencyDoppler = MainActivity.currentPassPredictor.getDownlinkFreq(MainActivity.downFrequency, MainActivity.now) + MainActivity.ritFrequency;//下行多普勒

                    //过境结束后重新计算缓存
                    if (MainActivity.satLosTime.before(MainActivity.now)) MainActivity.initCacheVariables();
                    MainActivity.remainingTime = MainActivity.satAosTime.getTime() - MainActivity.now.getTime();    //等侯AOS卫星时间（AOS时间-当前时间=剩余时间）
                    if (MainActivity.remainingTime < 0)
                        MainActivity.remainingTime = MainActivity.satLosTime.getTime() - MainActivity.now.getTime();//如果已经AOS了，那就是距离LOS的时间
                } catch (InvalidTleException | SatNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }

        //-----------------------------电台、转台和卫星跟踪数据共享----------------------------//
        if (PrefsUtil.getBoolean(context, "countdownMode"))//倒计时模式
        {
            if (!MainActivity.currentTle.isDeepspace())
                MainActivity.showTimeStr = convertMillisToHMS(MainActivity.remainingTime);
            else
                MainActivity.showTimeStr = convertMillisToHMS(0);//深空卫星清零
        } else
            MainActivity.showTimeStr = MainActivity.getDateStr(MainActivity.now);
        // The measured antenna pointing comes from one of several sources. Rotor types other than
        // the two named in the check are always queried for their position. For the two named
        // types, the attitudeSensor setting decides: "Disable" queries the rotor, "Mobile Phone
        // Sensor" uses the phone orientation, and any other value uses the ble fields.
        if (MainActivity.rotorEnabled) {
            String attitudeSensor = PrefsUtil.getString(context, "attitudeSensor");//姿态传感器

            if (!Objects.equals(MainActivity.rotorType, "CalleDor Rotor") && !Objects.equals(MainActivity.rotorType, "PELCO-D")) {//取转台位置
                MainActivity.rotor.queryPosition();//查询转台位置
                MainActivity.tracAzimuth = MainActivity.rotorAzimuth;
                MainActivity.tracElevation = MainActivity.rotorElevation;
            } else {
                if (attitudeSensor.equals("Disable")) {
                    MainActivity.rotor.queryPosition();//查询转台位置
                    MainActivity.tracAzimuth = MainActivity.rotorAzimuth;
                    MainActivity.tracElevation = MainActivity.rotorElevation;
                } else if (attitudeSensor.equals("Mobile Phone Sensor")) {
                    MainActivity.tracAzimuth = MainActivity.mobiAzimuth;
                    MainActivity.tracElevation = MainActivity.mobiElevation;
                } else {
                    MainActivity.tracAzimuth = MainActivity.bleAzimuth;
                    MainActivity.tracElevation = MainActivity.bleElevation;
                }

            }
            // Only a CalleDor Rotor that has a sensor gets the measured pointing sent back to it. The
            // command is sent only when the value changes, which keeps the send queue from filling
            // on every refresh. Example command: "SAZ123.4 SEL45.6\n".
            if (Objects.equals(MainActivity.rotorType, "CalleDor Rotor") && !Objects.equals(PrefsUtil.getString(context, "attitudeSensor"), "Disable")) {
                // The exact comparison with the last sent pair means that any change at all, even
                // in one decimal, triggers a new command.
                if (MainActivity.tracAzimuth != MainActivity.lastTracAzimuth || MainActivity.tracElevation != MainActivity.lastTracElevation) {
                    MainActivity.rotor.addToSendQueue(("SAZ" + MainActivity.tracAzimuth + " SEL" + MainActivity.tracElevation + "\n").getBytes());
                    MainActivity.lastTracAzimuth = MainActivity.tracAzimuth;
                    MainActivity.lastTracElevation = MainActivity.tracElevation;
                }
            }
        } else {
            //转台未连接，使用手机传感器
            MainActivity.tracAzimuth = MainActivity.mobiAzimuth;
            MainActivity.tracElevation = MainActivity.mobiElevation;
        }
        // This call runs after every position, frequency and pointing field for this refresh has
        // been set.
        MainActivity.calCurrentTle();
    }

    /**
     * 将毫秒转换为“时:分:秒”格式
     *
     * @param millis 毫秒
     * @return “时:分:秒”格式的字符串
     */
    static String convertMillisToHMS(long millis) {
        // 1秒=1000毫秒，1分钟=60秒，1小时=3600秒
        long seconds = millis / 1000;
        int hours = (int) (seconds / 3600);
        int minutes = (int) ((seconds % 3600) / 60);// 1分钟=60秒
        int secs = (int) seconds % 60;
        // The labels come from the main context's resources, so the format string follows the app
        // language while the digits use the default locale.
        Context context = MainActivity.getMainContext();
        String FORMAT = context.getString(R.string.trac_remaining) + "%02d"
                + context.getString(R.string.trac_remaining_hours) + "%02d"
                + context.getString(R.string.trac_remaining_minutes) + "%02d"
                + context.getString(R.string.trac_remaining_seconds);
        return String.format(java.util.Locale.getDefault(), FORMAT, hours, minutes, secs);
    }

    // ---------------------------------------
    // 临时字符串变量
    // ---------------------------------------
    private static String rxFreqStr;
    private static String rxDopplerStr;
    private static String txFreqStr;
    private static String txDopplerStr;

    private static String STR_RX;
    private static String STR_TX;
    private static String STR_RX_LAND;
    private static String STR_TX_LAND;
    private static String STR_TONE;
    private static String STR_MODE;
    private static String STR_RADIO_STATUS;
    private static String STR_AOS_TIP;
    private static String STR_ROTOR_STATUS;
    private static String STR_EQ;
    private static String STR_RG;
    private static String STR_ALT;
    private static String STR_DOPPLER_RX;
    private static String STR_DOPPLER_TX;
    private static String STR_TIME;

    /**
     * Rebuilds all panel strings from the current MainActivity fields. The nominal frequencies use
     * three decimals in MHz, and the Doppler values go through fillIn6Zero after division by one
     * million. For example, 435,808,123 Hz is passed as 435.808123.
     */
    private static void loadStringResources(Context context) {
        // 1. 格式化频率字符串
        rxFreqStr = String.format(Locale.getDefault(), "%.3f", MainActivity.downFreq);
        rxDopplerStr = MainActivity.fillIn6Zero(MainActivity.downFrequencyDoppler/1_000_000.0);

        txFreqStr = String.format(Locale.getDefault(), "%.3f", MainActivity.upFreq);
        txDopplerStr = MainActivity.fillIn6Zero(MainActivity.upFrequencyDoppler/1_000_000.0);

        // 2. 加载字符串资源
        STR_RX = context.getString(R.string.trac_info_show_rx,rxFreqStr+"->"+rxDopplerStr);
        STR_TX = context.getString(R.string.trac_info_show_tx,txFreqStr+"->"+txDopplerStr);

        STR_RX_LAND = context.getString(R.string.trac_info_show_rx,rxFreqStr);
        STR_TX_LAND = context.getString(R.string.trac_info_show_tx,txFreqStr);
        STR_TONE  = context.getString(R.string.trac_info_show_tone, "" + MainActivity.toneFreq);
        STR_MODE  = context.getString(R.string.trac_info_show_mode, MainActivity.radioMode);

        // Each status is built in two steps: the connected or not-connected word is looked up
        // first and then placed into its labelled line.
        STR_RADIO_STATUS = context.getString(
                MainActivity.radioActive[1] ? R.string.setup_connection_status_Connected
                        : R.string.setup_connection_status_notConnected);
        STR_RADIO_STATUS = context.getString(R.string.trac_info_show_radio,STR_RADIO_STATUS);

        // The AOS reminder counts as on when the preference has never been set.
        STR_AOS_TIP = context.getString(PrefsUtil.getBoolean(context, "aosReminder",true) ? R.string.setup_on : R.string.setup_off);
        STR_AOS_TIP = context.getString(R.string.trac_info_show_aostip,STR_AOS_TIP);

        STR_ROTOR_STATUS = context.getString(
                MainActivity.rotorEnabled ? R.string.setup_connection_status_Connected
                        : R.string.setup_connection_status_notConnected);
        STR_ROTOR_STATUS = context.getString(R.string.trac_info_show_rotor,STR_ROTOR_STATUS);

        // An electricityQuantity of 0 or less is shown as "***" instead of a percentage.
        STR_EQ  = context.getString(R.string.trac_info_show_eq, (MainActivity.electricityQuantity > 0) ?
                "" + MainActivity.electricityQuantity + "%" : "***");

        STR_RG  = context.getString(R.string.trac_info_show_rg,""+MainActivity.satRange);
        STR_ALT  = context.getString(R.string.trac_info_show_alt,""+MainActivity.satAltitude);

        STR_DOPPLER_RX = context.getString(R.string.trac_info_show_doppler,rxDopplerStr);
        STR_DOPPLER_TX = context.getString(R.string.trac_info_show_doppler,txDopplerStr);
    }

    /**
     * The title view shows the debug label in debug mode, otherwise the satellite name, or an
     * empty string when no TLE is selected. In debug mode nothing else on the screen is updated.
     */
    protected static void tracInfoShow(Context context) {
        if (MainActivity.textView6 != null) MainActivity.textView6.setText((MainActivity.appDebug) ? context.getString(R.string.setup_base_appDebug) : ((MainActivity.currentTle != null) ? MainActivity.currentTle.getName() : ""));
        // ========== 3. 更新信息面板（大块文本）==========
        if (!MainActivity.appDebug) {
            loadStringResources(context);

            StringBuilder sb = new StringBuilder(512);
            // Three portrait layouts are possible. Small window mode puts one item per line.
            // Catalogue numbers above 2 pair items two per line and add altitude. The sun, the
            // moon or no TLE use the paired layout without altitude.
            if (MainActivity.smallWindowMode) {
                sb.append(context.getString(R.string.trac_info_show_time,MainActivity.showTimeStr)).append("\n");
                sb.append(STR_RX).append("\n");
                sb.append(STR_TX).append("\n");
                sb.append(STR_TONE).append("\n");
                sb.append(STR_MODE).append("\n");
                sb.append(STR_RADIO_STATUS).append("\n");
                sb.append(STR_AOS_TIP).append("\n");
                sb.append(STR_ROTOR_STATUS).append("\n");
                sb.append(STR_EQ).append("\n");
                sb.append(STR_RG).append("\n");
            } else if (MainActivity.currentTle != null && MainActivity.currentTle.getCatnum() > 2) {
                sb.append(context.getString(R.string.trac_info_show_time,MainActivity.showTimeStr)).append("\n");
                sb.append(STR_RX).append("\n");
                sb.append(STR_TX).append("\n");

                sb.append(STR_TONE).append("  ");
                sb.append(STR_MODE).append("\n");
                sb.append(STR_RADIO_STATUS).append("  ");
                sb.append(STR_AOS_TIP).append("\n");
                sb.append(STR_ROTOR_STATUS).append("  ");
                sb.append(STR_EQ).append("\n");
                sb.append(STR_ALT).append("  ");
                sb.append(STR_RG).append("\n");
            } else {
                sb.append(context.getString(R.string.trac_info_show_time,MainActivity.showTimeStr)).append("\n");
                sb.append(STR_RX).append("\n");
                sb.append(STR_TX).append("\n");
                sb.append(STR_TONE).append("  ");
                sb.append(STR_MODE).append("\n");
                sb.append(STR_RADIO_STATUS).append("  ");
                sb.append(STR_AOS_TIP).append("\n");
                sb.append(STR_ROTOR_STATUS).append("  ");
                sb.append(STR_EQ).append("\n");
                sb.append(STR_RG).append("\n");
            }
            if (ScreenUtils.isLandscape(context)) {
                // Landscape discards the portrait text built above and uses one item per line. It
                // adds separate Doppler lines and leaves out range and altitude.
                sb.setLength(0);
                sb.append(context.getString(R.string.trac_info_show_time,MainActivity.showTimeStr)).append("\n");
                sb.append(STR_RX_LAND).append("\n");
                sb.append(STR_DOPPLER_RX).append("\n");
                sb.append(STR_TX_LAND).append("\n");
                sb.append(STR_DOPPLER_TX).append("\n");
                sb.append(STR_TONE).append("\n");
                sb.append(STR_MODE).append("\n");
                sb.append(STR_RADIO_STATUS).append("\n");
                sb.append(STR_AOS_TIP).append("\n");
                sb.append(STR_ROTOR_STATUS).append("\n");
                sb.append(STR_EQ).append("\n");
            }

            if (MainActivity.textView7 != null) {
                MainActivity.textView7.setText(sb);
            }

            // ========== 5. 更新按钮状态 ==========
            if (MainActivity.button2 != null) {
                MainActivity.button2.setClickable(MainActivity.rotorEnabled);
                MainActivity.button2.setTextColor((MainActivity.rotorEnabled) ? MainActivity.getAppContext().getResources().getColor(R.color.black) : MainActivity.getAppContext().getResources().getColor(R.color.grey));
            }

            if (MainActivity.button3 != null) {
                MainActivity.button3.setClickable(MainActivity.rotorEnabled);
                if (!MainActivity.rotorEnabled && MainActivity.autoTrac) {
                    MainActivity.autoTrac = false;
                    MainActivity.button3.setText(R.string.trac_button_mode_manual);
                }
                MainActivity.button3.setTextColor((MainActivity.rotorEnabled) ? MainActivity.getAppContext().getResources().getColor(R.color.black) : MainActivity.getAppContext().getResources().getColor(R.color.grey));
            }
            MainActivity.button4.setClickable(MainActivity.rotorEnabled);

            MainActivity.button5.setClickable(MainActivity.rotorEnabled);

            MainActivity.button6.setClickable(MainActivity.rotorEnabled);

            MainActivity.button7.setClickable(MainActivity.rotorEnabled);

            // ========== 6. 更新雷达位置TextView ==========
            if (MainActivity.textView8 != null) {
                // textView8 and textView9 show the computed target angles, while textView10 and
                // textView11 show the measured antenna pointing. The pointing views turn blue only
                // when a rotor is enabled.
                MainActivity.textView8.setText("AZ" + MainActivity.satAzimuth + "\u00B0");
            }

            if (MainActivity.textView9 != null) {
                MainActivity.textView9.setText("EL" + MainActivity.satElevation + "\u00B0");
            }

            if (MainActivity.textView10 != null) {
                MainActivity.textView10.setTextColor((MainActivity.rotorEnabled) ? MainActivity.getAppContext().getResources().getColor(R.color.blue) : MainActivity.getAppContext().getResources().getColor(R.color.variableTextColor));
                MainActivity.textView10.setText("AZ" + MainActivity.tracAzimuth + "\u00B0");
            }

            if (MainActivity.textView11 != null) {
                MainActivity.textView11.setTextColor((MainActivity.rotorEnabled) ? MainActivity.getAppContext().getResources().getColor(R.color.blue) : MainActivity.getAppContext().getResources().getColor(R.color.variableTextColor));
                MainActivity.textView11.setText("EL" + MainActivity.tracElevation + "\u00B0");
            }

            // ========== 7. 更新频率显示 ==========
            if (MainActivity.textViewDownLink != null) {
                // The large frequency displays show the Doppler-corrected values in MHz through
                // fillIn3Zero, not the nominal ones.
                MainActivity.textViewDownLink.setText(MainActivity.fillIn3Zero(MainActivity.downFrequencyDoppler / 1_000_000.0));
            }
            if (MainActivity.textViewModeAndTone != null) {
                MainActivity.textViewModeAndTone.setText(MainActivity.radioMode);
            }
            if (MainActivity.textViewUpLink != null) {
                MainActivity.textViewUpLink.setText(MainActivity.fillIn3Zero(MainActivity.upFrequencyDoppler / 1_000_000.0));
            }
        }
    }

    /**
     * Nothing is drawn in debug mode or when no TLE is selected. Otherwise the track list, the
     * target angles and the antenna pointing are passed to the radar view. Each position is a
     * fresh two-element array ordered azimuth then elevation.
     */
    public static void drawTrac() {
        if (!MainActivity.appDebug) {
            if (MainActivity.currentTle == null) return;
            MainActivity.tracImageView.setRadarSatPositions(MainActivity.tracPositions);//卫星跟踪列表
            double[] aSatPos = {MainActivity.satAzimuth, MainActivity.satElevation};
            MainActivity.tracImageView.setRadarSatPos(aSatPos);//卫星位置
            double[] tracLocation = {MainActivity.tracAzimuth, MainActivity.tracElevation};
            MainActivity.tracImageView.setRadarTracPos(tracLocation);//天线指向
        }
    }

}
