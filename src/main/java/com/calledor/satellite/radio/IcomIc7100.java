/*
 * Builds hex-encoded CI-V frames for a radio at address 88 from the tracking state in MainActivity
 * and queues them on MainActivity.radio. The logic matches IcomIc705 step for step and shares the
 * same MainActivity last* fields. Switching between the two classes therefore keeps the change
 * checks, but because those fields hold whole frames including the address, every address-bearing
 * frame differs once and is resent. Every sync call begins with a VFO select and ends with a
 * status request. The synDataKey preference decides which of mode, split, uplink frequency and
 * tone are kept in step.
 */
package com.calledor.satellite.radio;

import static blanke.xsocket.utils.ByteUtils.hexToByteArray;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

/**
 * This class is used to generate all the command codes based on the CI-V protocol
 */
public class IcomIc7100 {
    /**
     * Part of every frame this class builds, read each time sync runs.
     */
    static String radioAddress= "88"; //default for IC-7100 is 88

    /**
     * Fixed at class initialisation from radioAddress. Changing the address later leaves this
     * frame on the old value.
     */
    public static String radioStatusCommand = "FEFE" + radioAddress + "E01C00FD";

    /**
     * The caller must ensure MainActivity.radio, radioMode and the Doppler fields are set before
     * calling. radioMode is switched on directly, so a null value would throw.
     */
    public static void sync() {
        MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E00700FD")); // Select VFO A

        if (MainActivity.downFrequency > 0) { // If the downlink frequency is configured, generate the downlink frequency command
            // A frame is sent only for a change of more than 1 from the last value sent. For
            // example, 435000000 after 435000001 is skipped, while 434999998 after 435000001 is
            // sent.
            if (Math.abs((MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler)) > 1) {
                MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E02500" + freqFormat(MainActivity.downFrequencyDoppler) + "FD"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            }
        }

        // Independent of downFrequency, and the preference is read from PrefsUtil on each call.
        // When the stored value is Freq+Mode or All data, the downlink mode frame is rebuilt. An
        // unlisted mode gets the FM frame.
        if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) { // If the synchronization items are set, generate the corresponding adjustment instructions
            // Downlink mode
            switch (MainActivity.radioMode) {
                case "LSB":
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600000001FD";
                    break;
                case "USB":
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600010001FD";
                    break;
                case "AM":
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600020001FD";
                    break;
                case "FM":
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600050001FD";
                    break;
                case "CW":
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600030001FD";
                    break;
                default:
                    MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600050001FD";
                    break;
            }
            if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) { // If there is any difference with the previous command, send a new command
                MainActivity.radio.addToSendQueue(hexToByteArray(MainActivity.radioCommandDownMode));
                MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
            }
        }

        if (MainActivity.upFrequency > 0) { // If there is an uplink frequency, generate an uplink frequency command
            // An uplink means split on. The frame is compared with the last one so the same state
            // is not queued twice.
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F01FD";
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }

            // Freq+Split+Tone+Tx and All data both enable uplink frequency and tone. Only All data
            // adds the uplink mode.
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
                if (Math.abs((MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler)) > 1) {
                    MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E02501" + freqFormat(MainActivity.upFrequencyDoppler) + "FD"));
                    MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                }

                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                    // Uplink mode
                    switch (MainActivity.radioMode) {
                        case "LSB":
                            // When modeInvert is positive, the uplink sideband is the opposite of
                            // the downlink. LSB uses the frame USB uses otherwise, and the
                            // reverse.
                            if (MainActivity.modeInvert > 0) {
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601010001FD";
                            } else {
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601000001FD";
                            }
                            break;
                        case "USB":
                            if (MainActivity.modeInvert > 0) {
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601000001FD";
                            } else {
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601010001FD";
                            }
                            break;
                        case "AM":
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601020001FD";
                            break;
                        case "FM":
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601050001FD";
                            break;
                        case "CW":
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601030001FD";
                            break;
                        default:
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601050001FD";
                            break;
                    }
                    if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                        MainActivity.radio.addToSendQueue(hexToByteArray(MainActivity.radioCommandUpMode));
                        MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                    }
                }
                // Tone frequency setting
                if (MainActivity.toneFreq > 0) {  // If tone is configured, switch the tone on
                    // The tone value is scaled by ten and padded. For example, 67.0 becomes 670
                    // and then 0670, giving a frame ending E01B000670FD.
                    MainActivity.radioCommandToneFreq = "FEFE" + radioAddress + "E01B00" + String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FD";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) { // When the last tone command is different, switch the tone on, then set the tone frequency
                        // Tone is switched on before its frequency is set, and both go out only
                        // when the tone frame has changed.
                        MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164201FD"));
                        MainActivity.radio.addToSendQueue(hexToByteArray(MainActivity.radioCommandToneFreq));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                } else { // If tone is not configured, set all tones to OFF
                    // FF is a marker kept in lastRadioCommandToneFreq, not a frame. It makes the
                    // three off frames go out once per switch to no tone.
                    MainActivity.radioCommandToneFreq = "FF";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164200FD")); // TONE-OFF
                        MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164300FD")); // TSQL-OFF
                        MainActivity.radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164B00FD")); // DTCS-OFF
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                }
            }
        } else {// If there is no uplink frequency, set to Simplex mode
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F00FD";
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }
        }
        // Always the final frame queued by this call.
        MainActivity.radio.addToSendQueue(hexToByteArray(radioStatusCommand)); // Request the status of the RIG
    }

    // Formats the frequency as ten digits in byte pairs, least significant pair first
    private static String freqFormat(Long frequency) {
        // For example, 1296000000 is already ten digits. Reading pairs from the end gives 00, 00,
        // 60, 29, 12, so the result is 0000602912.
        String frequencyString = String.format(Locale.ROOT, "%010d", frequency);
        String reversed = frequencyString.substring(8, 10) + frequencyString.substring(6, 8);
        reversed = reversed + frequencyString.substring(4, 6);
        reversed = reversed + frequencyString.substring(2, 4);
        reversed = reversed + frequencyString.substring(0, 2);
        return reversed;
    }

}
