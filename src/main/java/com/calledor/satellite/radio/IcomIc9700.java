/*
 * Builds hex command frames for the radio at address A2 from the static tracking state in
 * MainActivity and queues them as bytes on MainActivity.radio. sync() takes one of two paths
 * depending on upFrequency. With an uplink, it turns on the mode marked dual watch and sets each
 * of the downlink and uplink by a sync frame followed by a frequency frame. Without one, it turns
 * dual watch off and uses the same split, frequency and mode frames as IcomIc905. Each setting is
 * compared with a MainActivity.last* field and queued only when it differs.
 */
package com.calledor.satellite.radio;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class IcomIc9700 {

    /**
     * Address placed after FEFE in every frame; radioStatusCommand captures it once at class
     * initialisation.
     */
    static String radioAddress = "A2";
    
    /**
     * Built once at class initialisation, so it keeps the address radioAddress held then.
     */
    public static String radioStatusCommand = "FEFE"+ radioAddress + "E01C00FD";

    /**
     * Called repeatedly and only appends to the send queue. radioMode must be non-null for the
     * mode switches, since a switch on a null String throws NullPointerException.
     */
    public static void sync() {

        if (MainActivity.upFrequency > 0) {

            // Dual Watch ON
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E0165A01FD";
            // This branch only ever stores this frame as lastRadioCommandSplit, so dual watch and
            // the MAIN sync go out again only after some other split-type frame was queued, such
            // as by the branch below.
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E00700FD")); // sync with MAIN radio
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }

            // Queued on every call with an uplink, before the exchangeBands check, so they go out
            // even when everything after is skipped.
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D1FD")); // sync with SUB radio
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E002FD"));

            // Returning here also skips the status request at the end and leaves every last*
            // frequency field untouched, so the next full call compares against the values stored
            // before.
            if (MainActivity.exchangeBands) return;

            // Downlink
            if ((MainActivity.downFrequency > 0) && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {  // change of downlink?
                // The frame labelled sync with radio is queued immediately before the frequency
                // frame. The uplink block repeats this pairing with its own sync frame, and the
                // pairs must keep that order.
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D0FD")); // sync with radio
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E005" + freqFormat(MainActivity.downFrequencyDoppler) + "FD"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;

                // Downlink Mode
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                        Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {

                    // Reached only when the downlink frequency was just retuned, so a new
                    // radioMode alone waits until the downlink Doppler value next moves by more
                    // than 1. These shorter mode frames differ from those used in the branch
                    // without an uplink.
                    switch (MainActivity.radioMode) {
                        case "LSB":
                            MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060001FD";
                            break;
                        case "USB":
                            MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060101FD";
                            break;
                        case "AM":
                            MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060201FD";
                            break;
                        case "CW":
                            MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060301FD";
                            break;
                        default:
                            MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060501FD";
                    }
                    if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                        MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
                    }
                }
            }

            // Uplink
            if (MainActivity.upFrequency != MainActivity.downFrequency) {      // do not send if only down frequency is needed
                // Uplink frequency and tone follow All data or Freq+Split+Tone+Tx; the uplink mode
                // inside needs All data alone.
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                        Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
                    // Mode and tone below are nested inside this check, so they are rebuilt only
                    // when the uplink Doppler value moves by more than 1.
                    if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 1) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D1FD")); // sync with radio
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E005" + freqFormat(MainActivity.upFrequencyDoppler) + "FD"));

                        if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                            switch (MainActivity.radioMode) {
                                case "LSB":
                                    // With modeInvert > 0, LSB and USB swap frames for the uplink;
                                    // AM, CW and the default are unaffected.
                                    if (MainActivity.modeInvert > 0)
                                        MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060101FD";
                                    else
                                        MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060001FD";
                                    break;
                                case "USB":
                                    if (MainActivity.modeInvert > 0)
                                        MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060001FD";
                                    else
                                        MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060101FD";
                                    break;
                                case "AM":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060201FD";
                                    break;
                                case "CW":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060301FD";
                                    break;
                                default:
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060501FD";
                            }

                            // radioCommandUpMode is shared with the other branch, where longer
                            // frames are stored, so switching branches makes the next comparison
                            // differ and the mode is queued again.
                            if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandUpMode));
                                MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                            }
                        }

                        // toneFreq times ten, truncated, in four digits read as two bytes; 67.0
                        // gives 670 and the digits 0670.
                        if (MainActivity.toneFreq > 0) {
                            MainActivity.radioCommandToneFreq = "FEFE" + radioAddress + "E01B00" + String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FD";
                            if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164201FD"));
                                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandToneFreq));
                                MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                            }
                        } else {
                            // FF marks tone-off so the single disabling frame is queued once,
                            // until a tone is set again; IcomIc905 queues three frames here.
                            MainActivity.radioCommandToneFreq = "FF";
                            if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164200FD"));
                                MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                            }
                        }
                        // Stored only after mode and tone are handled, so the whole block runs
                        // together again on the next qualifying change.
                        MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                    }
                }
            }

        } else {

            // Dual Watch OFF
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E0165A00FD";
            // This frame, the one after it, and the split on or off frames below are all compared
            // against lastRadioCommandSplit. Each comparison is therefore made against whichever
            // of them was queued last.
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }

            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E0165900FD";
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
                // This sync frame is queued only together with the frame just before it, not on
                // every call as in IcomIc905.
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E00700FD")); // sync with radio
            }

            // From here the frequency frame, threshold and mode frames are the same as in
            // IcomIc905: the downlink moves only on a change of more than 1.
            if ((MainActivity.downFrequency > 0) && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {  // change of downlink?
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E02500" + freqFormat(MainActivity.downFrequencyDoppler) + "FD"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            }

            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {

                // Non-null radioMode is required; any name other than the four listed takes the
                // default frame.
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
                    case "CW":
                        MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600030001FD";
                        break;
                    default:
                        MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E02600050001FD";
                }
                if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                    MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
                }
            }

            // upFrequency is not positive in this branch, so equality holds only when
            // downFrequency has the same value, such as both being 0. Split is then turned on;
            // otherwise it is turned off.
            if (MainActivity.upFrequency == MainActivity.downFrequency) {
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                        Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {

                    // set split
                    MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F01FD";
                    // Uplink frequency and mode are nested inside this split-change check, so they
                    // are queued only when the split frame itself is queued again.
                    if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                        MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;

                        if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 1) {  // change of uplink?
                            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E02501" + freqFormat(MainActivity.upFrequencyDoppler) + "FD"));
                            MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                        }

                        if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {

                            // No modeInvert handling on this path: LSB and USB map straight to
                            // their own frames.
                            switch (MainActivity.radioMode)
                            {
                                case "LSB":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601000001FD";
                                    break;
                                case "USB":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601010001FD";
                                    break;
                                case "AM":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601020001FD";
                                    break;
                                case "CW":
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601030001FD";
                                    break;
                                default:
                                    MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601050001FD";
                            }
                            if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandUpMode));
                                MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                            }
                        }
                    }
                }

            } else {
                // set split off
                MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F00FD";
                if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                    MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
                }
            }
        }

        // Reached on both paths; only the exchangeBands return skips it.
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(radioStatusCommand)); // request status
    }

    /**
     * Pads freq to 10 decimal digits and emits the five digit pairs from the least significant
     * end. For example, 435000000 becomes 0435000000 and then 0000003504, which hexToByteArray
     * turns into five bytes. A value must be non-negative and at most 10 digits.
     */
    private static String freqFormat(Long freq)
    {
        String digits = String.format(Locale.ROOT, "%010d", freq);
        return digits.substring(8, 10) + digits.substring(6, 8) + digits.substring(4, 6) + digits.substring(2, 4) + digits.substring(0, 2);
    }
}
