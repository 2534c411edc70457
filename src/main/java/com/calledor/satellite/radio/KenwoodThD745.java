/*
 * Turns the Doppler-corrected frequencies and the mode in MainActivity into
 * carriage-return-terminated text commands and queues them as bytes on MainActivity.radio. Each
 * call first queues two fixed setup commands, then the downlink and uplink updates, and last the
 * status query in radioStatusCommand. A frequency is resent only after moving more than 1 Hz
 * (downlink) or 100 Hz (uplink) from the last value sent. Mode commands go only when they differ
 * from the last one queued.
 */
package com.calledor.satellite.radio;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class KenwoodThD745 {


    public static String radioStatusCommand = "AE\r";
    public static void sync() {
        // Both setup commands are queued on every call, ahead of any frequency command, whether or
        // not anything else changes.
        MainActivity.radio.addToSendQueue("AI 0\r".getBytes());
        MainActivity.radio.addToSendQueue("DL 0\r".getBytes());//Autocommand dual band off

        if (MainActivity.downFrequency > 0 && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {
            // The downlink value is recorded before the preference check. The frequency is
            // therefore sent under any synDataKey setting, while the mode waits for "All data" or
            // "Freq+Mode".
            MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            // The downlink uses field 1 and the uplink field 0, each with ten zero-padded digits:
            // 435000000 gives "FQ 1,0435000000\r".
            MainActivity.radio.addToSendQueue((
                    "FQ 1," + String.format(Locale.ROOT, "%010d", (MainActivity.downFrequencyDoppler)) + "\r").getBytes()
            );
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
            switch (MainActivity.radioMode) {
                case "CW":
                    MainActivity.radioCommandDownMode = "MD 1,5\r";
                    break;
                case "LSB":
                    MainActivity.radioCommandDownMode = "MD 1,3\r";
                    break;
                case "USB":
                    MainActivity.radioCommandDownMode = "MD 1,4\r";
                    break;
                case "AM":
                    MainActivity.radioCommandDownMode = "MD 1,2\r";
                    break;
                case "FM":
                default:
                    MainActivity.radioCommandDownMode = "MD 1,0\r";
                    break;
            }
            if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                    MainActivity.radio.addToSendQueue(MainActivity.radioCommandDownMode.getBytes());
                    MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
            }
        }
        }
        if (MainActivity.upFrequency > 0 && Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 100) {
            // Unlike the downlink, the uplink's last value is stored only inside this check. With
            // another setting, the 100 Hz test keeps passing and nothing is queued.
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
            MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
            MainActivity.radio.addToSendQueue((
                    "FQ 0," + String.format(Locale.ROOT, "%010d", (MainActivity.upFrequencyDoppler)) + "\r").getBytes()
            );
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                switch (MainActivity.radioMode) {
                    case "CW":
                        MainActivity.radioCommandUpMode = "MD 0,5\r";
                        break;
                    case "USB":
                        // When modeInvert is positive, USB and LSB swap on the uplink only: USB
                        // then queues "MD 0,3", the code the downlink uses for LSB.
                        if (MainActivity.modeInvert > 0) {
                            MainActivity.radioCommandUpMode = "MD 0,3\r";
                        } else {
                            MainActivity.radioCommandUpMode = "MD 0,4\r";
                        }
                        break;
                    case "LSB":
                        if (MainActivity.modeInvert > 0) {
                            MainActivity.radioCommandUpMode = "MD 0,4\r";
                        } else {
                            MainActivity.radioCommandUpMode = "MD 0,3\r";
                        }
                        break;
                    case "AM":
                        MainActivity.radioCommandUpMode = "MD 0,2\r";
                        break;
                    case "FM":
                    default:
                        MainActivity.radioCommandUpMode = "MD 0,0\r";
                        break;
                }
                //Only send mode if it is different
                if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                    MainActivity.radio.addToSendQueue(MainActivity.radioCommandUpMode.getBytes());
                    MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                }
            }
        }
        }
        MainActivity.radio.addToSendQueue(radioStatusCommand.getBytes());
    }

}
