/*
 * Keeps an attached radio tuned by turning shared frequency, mode and preference state held in
 * static fields of MainActivity into carriage-return-terminated text commands queued on
 * MainActivity.radio. The downlink channel (prefix 1) and the uplink channel (prefix 0) are
 * handled separately. Each is resent only when its Doppler frequency has moved past a threshold
 * since the last send, and a mode command only when it differs from the last one queued. Every
 * call ends by queuing the status command.
 */
package com.calledor.satellite.radio;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class Kenwood {

    /**
     * Queued as the last command of every sync call; it is public and non-final, so any other
     * class can read or replace it.
     */
    public static String radioStatusCommand = "AE\r";

    /**
     * MainActivity.radio and MainActivity.context must be set, since every path dereferences them.
     * The last* fields written back here are what throttle the next call.
     */
    public static void sync() {
        // These two setup commands are queued on every call, ahead of any frequency or mode
        // command.
        MainActivity.radio.addToSendQueue("AI 0\r".getBytes());
        MainActivity.radio.addToSendQueue("DL 0\r".getBytes());

        // The downlink is resent only after drifting more than 100, e.g. last 145800000 and now
        // 145800150 differ by 150 and are sent, while 145800080 is skipped. Downlink mode is only
        // evaluated inside this branch, so a mode change alone reaches the radio only once the
        // frequency also moves.
        if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 100) {
            MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            // %010d zero-pads to ten digits, e.g. 145800150 becomes 0145800150; a value with more
            // digits is written in full.
            MainActivity.radio.addToSendQueue(("FQ 1," + String.format(Locale.ROOT, "%010d", MainActivity.downFrequencyDoppler) + "\r").getBytes());
            if (Objects.equals(PrefsUtil.getString(MainActivity.context, MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.context, MainActivity.radio.synDataKey), "Freq+Mode")) {
                switch (MainActivity.radioMode) {
                    case "LSB":
                        MainActivity.radioCommandDownMode = "MD 1,3\r";// LSB
                        break;
                    case "USB":
                        MainActivity.radioCommandDownMode = "MD 1,4\r";// USB
                        break;
                    case "CW":
                        MainActivity.radioCommandDownMode = "MD 1,5\r";// CW
                        break;
                    case "AM":
                        MainActivity.radioCommandDownMode = "MD 1,2\r";// AM
                        break;
                    default:
                        MainActivity.radioCommandDownMode = "MD 1,0\r";// FM
                        break;
                }
                // Comparing with the last queued string avoids resending an unchanged mode; if the
                // last value is null, equals returns false and the mode is sent.
                if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                    MainActivity.radio.addToSendQueue(MainActivity.radioCommandDownMode.getBytes());
                    MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
                }
            }
        }
        // A zero or negative upFrequency disables uplink updates. The threshold here is 1 rather
        // than 100, so a move from 435000000 to 435000002 is already sent.
        if ((MainActivity.upFrequency > 0) && (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 1) && (Objects.equals(PrefsUtil.getString(MainActivity.context, MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.context, MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx"))) {
            MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
            MainActivity.radio.addToSendQueue(("FQ 0," + String.format(Locale.ROOT, "%010d", MainActivity.upFrequencyDoppler) + "\r").getBytes());

            // Uplink mode follows only the All data setting, while downlink mode also follows
            // Freq+Mode.
            if (Objects.equals(PrefsUtil.getString(MainActivity.context, MainActivity.radio.synDataKey), "All data")) {
                switch (MainActivity.radioMode) {
                    case "LSB":
                        // A positive modeInvert swaps sideband, so LSB down pairs with USB up and
                        // USB down with LSB up; CW, AM and FM are never swapped.
                        if (MainActivity.modeInvert > 0) {
                            MainActivity.radioCommandUpMode = "MD 0,4\r";// USB
                        } else {
                            MainActivity.radioCommandUpMode = "MD 0,3\r";// LSB
                        }
                        break;
                    case "USB":
                        if (MainActivity.modeInvert > 0) {
                            MainActivity.radioCommandUpMode = "MD 0,3\r";// LSB
                        } else {
                            MainActivity.radioCommandUpMode = "MD 0,4\r";// USB
                        }
                        break;
                    case "CW":
                        MainActivity.radioCommandUpMode = "MD 0,5\r";// CW
                        break;
                    case "AM":
                        MainActivity.radioCommandUpMode = "MD 0,2\r";// AM
                        break;
                    default:
                        MainActivity.radioCommandUpMode = "MD 0,0\r";// FM
                        break;
                }
                if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                    MainActivity.radio.addToSendQueue(MainActivity.radioCommandUpMode.getBytes());
                    MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                }
            }
        }
        // Queued even when nothing changed, so each call adds at least three commands to the
        // queue.
        MainActivity.radio.addToSendQueue(radioStatusCommand.getBytes());
    }
}
