/*
 * Pushes the frequency, mode and tone settings held in MainActivity's static fields to one radio
 * channel as hex command strings, and supplies default display hooks plus a font-weight helper.
 * updateRadioDisplay picks its commands from upFrequency, the Doppler frequency fields, radioMode,
 * modeInvert, toneFreq and the radioSynData preference. It writes per-channel arrays
 * (lastSentDownlink, lastSentUplink, splitCommand, downModeCommand, upModeCommand,
 * lastUpModeCommand, toneBuffer, modeBuffer), and the last-sent values let later calls skip
 * frequencies that barely moved. The channel index must be valid for all of those arrays.
 * applyFontWeight returns a new typeface, or null when nothing changes.
 */
package unnamed;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.calledor.satellite.MainActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Subclasses must supply getClipBounds. onBegin and onEnd do nothing by default, and offsetX
 * reports the view's current translation.
 */
public abstract class DisplayUpdater implements DisplayHost, DisplayLayer {
    @Override
    public void onEnd() {
    }

    @Override
    public void onBegin() {
    }

    @Override
    public float offsetX(ViewGroup viewGroup, View view) {
        return view.getTranslationX();
    }

    /**
     * Sends one command sequence to a radio channel. It always opens with "00FFFFFF00" and always
     * ends with "FFFFFFFFE7".
     */
    public static void updateRadioDisplay(int channel) {
        // Every send converts the hex text to bytes with SatelliteUtils.hexToBytes and passes it
        // to MainActivity.radio with the channel.
        MainActivity.radio.send(SatelliteUtils.hexToBytes("00FFFFFF00"), channel);
        // The branch is chosen by upFrequency. Each branch records its selector string in
        // splitCommand[channel] and sends it.
        if (MainActivity.upFrequency <= 0) {
            MainActivity.splitCommand[channel] = "FFFFFFFF8E";
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FFFFFFFF8E"), channel);
            // lastSentDownlink[channel] holds the last downlink value sent on the channel. It is
            // re-sent only when the change is more than 10.
            if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[channel]) > 10) {
                // The frequency is sent as 8 zero-padded digits of downFrequencyDoppler / 10, followed by a
                // suffix. For example, 145800000 gives "1458000001".
                MainActivity.radio.send(SatelliteUtils.hexToBytes(String.format(Locale.ROOT, "%08d", MainActivity.downFrequencyDoppler / 10) + "01"), channel);
                // The value is stored only after it is sent, so the threshold is measured from
                // what the radio last got. With last 145800000, a new 145800008 sends nothing,
                // while 145800020 is sent and stored.
                MainActivity.lastSentDownlink[channel] = MainActivity.downFrequencyDoppler;
            }
            // Mode is sent only when radioSynData is "All data" or "Freq+Mode". A null preference
            // matches neither, so no mode command goes out.
            if (Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "All data") || Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode")) {
                // radioMode must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (MainActivity.radioMode) {
                    case "AM":
                        MainActivity.downModeCommand[channel] = "04FFFFFF07";
                        break;
                    case "CW":
                        MainActivity.downModeCommand[channel] = "02FFFFFF07";
                        break;
                    case "FM":
                        MainActivity.downModeCommand[channel] = "08FFFFFF07";
                        break;
                    case "LSB":
                        MainActivity.downModeCommand[channel] = "00FFFFFF07";
                        break;
                    case "USB":
                        MainActivity.downModeCommand[channel] = "01FFFFFF07";
                        break;
                    // Any unlisted radioMode uses the same code as FM.
                    default:
                        MainActivity.downModeCommand[channel] = "08FFFFFF07";
                        break;
                }
                MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.downModeCommand[channel]), channel);
            }
        } else {
            // This branch is taken when upFrequency is positive. The codes sent here end in 11,
            // 17, 21, 27, 2A and 2B, where the other branch uses 01 and 07.
            MainActivity.splitCommand[channel] = "FFFFFFFF4E";
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FFFFFFFF4E"), channel);
            // In this branch, the downlink is re-sent only when downFrequency is positive and the
            // change is more than 1.
            if (MainActivity.downFrequency > 0 && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[channel]) > 1) {
                // Integer division drops the last digit. For example, downFrequencyDoppler
                // 435123456 gives 43512345, which is padded and suffixed to "4351234511".
                MainActivity.radio.send(SatelliteUtils.hexToBytes(String.format(Locale.ROOT, "%08d", MainActivity.downFrequencyDoppler / 10) + "11"), channel);
                MainActivity.lastSentDownlink[channel] = MainActivity.downFrequencyDoppler;
            }
            if (Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "All data") || Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode")) {
                switch (MainActivity.radioMode) {
                    case "AM":
                        MainActivity.downModeCommand[channel] = "04FFFFFF17";
                        break;
                    case "CW":
                        MainActivity.downModeCommand[channel] = "02FFFFFF17";
                        break;
                    case "FM":
                        MainActivity.downModeCommand[channel] = "08FFFFFF17";
                        break;
                    case "LSB":
                        MainActivity.downModeCommand[channel] = "00FFFFFF17";
                        break;
                    case "USB":
                        MainActivity.downModeCommand[channel] = "01FFFFFF17";
                        break;
                    default:
                        MainActivity.downModeCommand[channel] = "08FFFFFF17";
                        break;
                }
                MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.downModeCommand[channel]), channel);
            }
            // Uplink frequency, mode and tone go out only for "All data" or "Freq+Split+Tone+Tx".
            // The uplink mode inside additionally needs "All data" alone.
            if (Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "All data") || Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "Freq+Split+Tone+Tx")) {
                // lastSentUplink[channel] holds the last uplink value sent. Changes of 100 or less
                // send nothing here, including the mode and tone commands.
                if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastSentUplink[channel]) > 100) {
                    // Same encoding with suffix "21". For example, upFrequencyDoppler 145900000
                    // sends "1459000021" and is then stored as lastSentUplink[channel].
                    MainActivity.radio.send(SatelliteUtils.hexToBytes(String.format(Locale.ROOT, "%08d", MainActivity.upFrequencyDoppler / 10) + "21"), channel);
                    MainActivity.lastSentUplink[channel] = MainActivity.upFrequencyDoppler;
                    if (Objects.equals(Prefs.getString(MainActivity.appContext, "radioSynData", null), "All data")) {
                        // Example: radioMode "LSB" with modeInvert 1 stores and sends
                        // "01FFFFFF27", the code the USB case uses when not inverted.
                        switch (MainActivity.radioMode) {
                            case "AM":
                                MainActivity.upModeCommand[channel] = "04FFFFFF27";
                                break;
                            case "CW":
                                MainActivity.upModeCommand[channel] = "02FFFFFF27";
                                break;
                            case "FM":
                                MainActivity.upModeCommand[channel] = "08FFFFFF27";
                                break;
                            case "LSB":
                                // When modeInvert is positive, the LSB and USB codes are swapped
                                // for the uplink.
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[channel] = "01FFFFFF27";
                                } else {
                                    MainActivity.upModeCommand[channel] = "00FFFFFF27";
                                }
                                break;
                            case "USB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[channel] = "00FFFFFF27";
                                } else {
                                    MainActivity.upModeCommand[channel] = "01FFFFFF27";
                                }
                                break;
                            default:
                                MainActivity.upModeCommand[channel] = "08FFFFFF27";
                                break;
                        }
                        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.upModeCommand[channel]), channel);
                        // lastUpModeCommand[channel] mirrors the mode command just sent.
                        MainActivity.lastUpModeCommand[channel] = MainActivity.upModeCommand[channel];
                    }
                    // A positive toneFreq sends "4AFFFFFF2A" and then the tone command.
                    // Otherwise "8AFFFFFF2A" is sent and modeBuffer[channel] is set to "FF".
                    if (MainActivity.toneFreq > 0.0d) {
                        // Tone frequency (Hz) looked up in the sorted table and mapped to its radio code
                        MainActivity.toneBuffer[channel] = new StringBuilder().append(new String[]{"3F", "39", "1F", "3E", "0F", "3D", "1E", "3C", "0E", "3B", "1D", "3A", "0D", "1C", "0C", "1B", "0B", "1A", "0A", "19", "09", "18", "08", "17", "07", "16", "06", "15", "05", "14", "04", "13", "03", "12", "02", "11", "01", "10", "00"}[Arrays.binarySearch(new double[]{67.0d, 69.3d, 71.9d, 74.4d, 77.0d, 79.7d, 82.5d, 85.4d, 88.5d, 91.5d, 94.8d, 97.4d, 100.0d, 103.5d, 107.2d, 110.9d, 114.8d, 118.8d, 123.0d, 127.3d, 131.8d, 136.5d, 141.3d, 146.2d, 151.4d, 156.7d, 162.2d, 167.9d, 173.8d, 179.9d, 186.2d, 192.8d, 203.5d, 210.7d, 218.1d, 225.7d, 233.6d, 241.8d, 250.3d}, MainActivity.toneFreq)]).append("FFFFFF2B").toString();
                        // Example: toneFreq 100.0 is at index 12 of the frequency table, so
                        // toneBuffer[channel] becomes "0DFFFFFF2B". "4AFFFFFF2A" is sent before
                        // it.
                        MainActivity.radio.send(SatelliteUtils.hexToBytes("4AFFFFFF2A"), channel);
                        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.toneBuffer[channel]), channel);
                    } else {
                        // modeBuffer[channel] is written only here.
                        MainActivity.modeBuffer[channel] = "FF";
                        MainActivity.radio.send(SatelliteUtils.hexToBytes("8AFFFFFF2A"), channel);
                    }
                }
            }
        }
        MainActivity.radio.send(SatelliteUtils.hexToBytes("FFFFFFFFE7"), channel);
    }

    /**
     * Subclasses return the rectangle their display is clipped to.
     */
    public abstract Rect getClipBounds();

    /**
     * A new typeface is built only on API 31 (S) or later, when the adjustment is defined and
     * non-zero and a typeface is given; every other case returns null.
     */
    public static Typeface applyFontWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && configuration.fontWeightAdjustment != Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED && configuration.fontWeightAdjustment != 0 && typeface != null) {
            // The weight is the typeface's weight plus the adjustment, passed through
            // MathUtil.clamp with the FontStyle minimum and maximum. For example, 400 plus 300
            // gives 700, and the italic flag is kept.
            int weight = MathUtil.clamp(typeface.getWeight() + configuration.fontWeightAdjustment, FontStyle.FONT_WEIGHT_MIN, FontStyle.FONT_WEIGHT_MAX);
            return Typeface.create(typeface, weight, typeface.isItalic());
        }
        return null;
    }
}
