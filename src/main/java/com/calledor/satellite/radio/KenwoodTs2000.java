/*
 * Drives the radio with semicolon-terminated text commands built from the Doppler-corrected
 * frequencies, mode and tone in MainActivity, queued as bytes on MainActivity.radio. sync sends
 * the downlink with FA and the uplink with FB, each next to an SA command. getToneCode maps the
 * tone frequency to a two-digit table index for the TN command. Values are compared with the
 * matching last* fields so that frequency, mode and tone commands are queued only on change. Every
 * call ends with the ID status query.
 */
package com.calledor.satellite.radio;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class KenwoodTs2000 {

    public static String radioStatusCommand = "ID;";

    public static void sync() {

        // The downlink's last value is stored before the preference check. The frequency therefore
        // follows any synDataKey setting, and only the mode depends on "All data" or "Freq+Mode".
        if (MainActivity.downFrequency > 0 && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {
            MainActivity.radio.addToSendQueue("SA1910000;".getBytes()); //Deselect receive
            MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            // The frequency is padded to eleven digits: 145800000 gives "FA00145800000;".
            MainActivity.radio.addToSendQueue((
                    "FA" + String.format(Locale.ROOT, "%011d", (MainActivity.downFrequencyDoppler)) + ";").getBytes()
            );
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
            switch (MainActivity.radioMode) { //Mode down
                case "CW":
                    MainActivity.radioCommandDownMode = "MD3;";
                    break;
                case "LSB":
                    MainActivity.radioCommandDownMode = "MD1;";
                    break;
                case "USB":
                    MainActivity.radioCommandDownMode = "MD2;";
                    break;
                case "AM":
                    MainActivity.radioCommandDownMode = "MD5;";
                    break;
                case "FM":
                default:
                    MainActivity.radioCommandDownMode = "MD4;";
                    break;
            }
            if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                    MainActivity.radio.addToSendQueue(MainActivity.radioCommandDownMode.getBytes());
                    MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
            }
        }
        }
        // While an uplink exists, the select command is queued on every call, even when its
        // frequency is unchanged. With no uplink, the else branch queues the deselect command on
        // every call instead.
        if (MainActivity.upFrequency > 0) {
            MainActivity.radio.addToSendQueue("SA1911000;".getBytes()); //Select transmit
            // The uplink threshold here is 1 Hz, the same as the downlink's, so the uplink is
            // resent just as often.
            if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 1) {
                // With another setting, lastUpFrequencyDoppler stays as it was, so the 1 Hz test
                // keeps passing while only the select command is queued.
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                        Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
                MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                MainActivity.radio.addToSendQueue((
                        "FB" + String.format(Locale.ROOT, "%011d", (MainActivity.upFrequencyDoppler)) + ";").getBytes()
                );
                // Uplink and downlink use the same mode codes, and the uplink mode is sent only
                // under "All data".
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                    switch (MainActivity.radioMode) { //Mode up
                        case "CW":
                            MainActivity.radioCommandUpMode = "MD3;";
                            break;
                        case "LSB":
                            MainActivity.radioCommandUpMode = "MD1;";
                            break;
                        case "USB":
                            MainActivity.radioCommandUpMode = "MD2;";
                            break;
                        case "AM":
                            MainActivity.radioCommandUpMode = "MD5;";
                            break;
                        case "FM":
                        default:
                            MainActivity.radioCommandUpMode = "MD4;";
                            break;
                    }
                    if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                        MainActivity.radio.addToSendQueue(MainActivity.radioCommandUpMode.getBytes());
                        MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                    }
                }
                // Tone is handled only inside the uplink frequency branch, so it is rechecked only
                // when the uplink has moved. For example, 88.5 gives "TN08;", queued right after
                // "TO1;".
                if (MainActivity.toneFreq > 0) {
                    MainActivity.radioCommandToneFreq = "TN" + (getToneCode(MainActivity.toneFreq)) + ";";//Set tone freq
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue("TO1;".getBytes()); //Turn on tone
                        MainActivity.radio.addToSendQueue(MainActivity.radioCommandToneFreq.getBytes());
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                } else { //Turn off tone when no tone is set
                    // "TO0;" is both the stored marker and the command itself. Tone-off is
                    // therefore queued once, and any later tone string differs from it and turns
                    // tone back on.
                    MainActivity.radioCommandToneFreq = "TO0;";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue(MainActivity.radioCommandToneFreq.getBytes());
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                }
            }
            }
        } else {
                MainActivity.radio.addToSendQueue("SA0910000;".getBytes()); //Deselect transmit;
        }
        MainActivity.radio.addToSendQueue(radioStatusCommand.getBytes());

    }

    /**
     * Returns the table index of toneFreq as two decimal digits: 88.5 is index 8 and gives "08",
     * and 100 is index 12 and gives "12". binarySearch needs the table kept in ascending order and an
     * exact double match. Any other value yields a negative index.
     */
    private static String getToneCode(double toneFreq) {
        // sync calls this only for a positive tone, so the 0 entry is never looked up from there.
        // The last entry, 1750, is index 39 and gives "39".
        double[] toneFreqCodes = {0, 67, 71.9, 74.4, 77.0, 79.7, 82.5, 85.4, 88.5, 91.5, 94.8, 97.4, 100, 103.5, 107.2, 110.9, 114.8, 118.8, 123.0, 127.3, 131.8, 136.5, 141.3, 146.2, 151.4, 156.7, 162.2, 167.9, 173.8, 179.9, 186.2, 192.8, 203.5, 210.7, 218.1, 225.7, 233.6, 241.8, 250.3, 1750};
        int index = Arrays.binarySearch(toneFreqCodes, toneFreq);
        return String.format(Locale.ROOT, "%02d", index);
    }

}
