/*
 * Builds hex command frames for the radio at address AC from the static tracking state in
 * MainActivity and queues them as bytes on MainActivity.radio. sync() is the single entry point.
 * It queues the frame marked as a sync with the radio, then retunes the downlink and uplink when
 * their Doppler-corrected values move. It also sets modes, split and tone as the synDataKey
 * preference allows, and ends with a status request. Each setting is stored in a
 * MainActivity.last* field and queued again only when the newly built string differs, so repeated
 * calls send little while nothing changes.
 */
package com.calledor.satellite.radio;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class IcomIc905 {
    /**
     * Address placed after FEFE in every frame. radioStatusCommand reads it once at class
     * initialisation; the frames in sync() read it on each call.
     */
    static String radioAddress = "AC";

    /**
     * Built once when the class is initialised, so it keeps whatever radioAddress held at that
     * moment.
     */
    public static String radioStatusCommand = "FEFE"+ radioAddress + "E01C00FD";

    /**
     * Meant to be called repeatedly; it only appends to the radio's send queue in the order
     * written. Apart from the leading sync frame and the trailing status request, a call queues
     * only what differs from the values stored on earlier calls.
     */
    public static void sync() {

        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE"+ radioAddress + "E00700FD")); // sync with radio

        // Retunes only when downFrequency is set and the Doppler-corrected value has moved by more
        // than 1 since the last one queued. With a last value of 145800000, 145800001 gives a
        // difference of 1 and nothing is sent; 145800002 is sent and becomes the new reference.
        if ((MainActivity.downFrequency > 0) && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {  // change of downlink?
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E02500" + freqFormat(MainActivity.downFrequencyDoppler) + "FD"));
            MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
        }

        // The preference is read again for each comparison; null or any other setting skips the
        // mode step, as Objects.equals does not throw on null.
        if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {

            // radioMode must not be null, because a switch on a null String throws
            // NullPointerException; any name other than the four listed takes the default frame.
            switch (MainActivity.radioMode)
            {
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

            // Comparing with the last queued downlink mode frame keeps an unchanged mode from
            // being resent on every call.
            if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
            }
        }

        // A positive upFrequency turns split on and opens the uplink steps; otherwise split is
        // turned off and no uplink frequency, mode or tone is queued.
        if (MainActivity.upFrequency > 0) {
            // Split ON
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F01FD";
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }

            // Uplink frequency and tone follow All data or Freq+Split+Tone+Tx, while the uplink
            // mode further down needs All data alone.
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {

                // Same more-than-1 threshold as the downlink, applied to the uplink Doppler value.
                if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 1) {
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E02501" + freqFormat(MainActivity.upFrequencyDoppler) + "FD"));
                    MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                }

                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {

                    // With modeInvert > 0 the uplink sideband is reversed: LSB gets the frame the
                    // USB case uses without inversion, and the other way round. AM, CW and the
                    // default are unaffected.
                    switch (MainActivity.radioMode)
                    {
                        case "LSB":
                            if (MainActivity.modeInvert > 0)
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601010001FD";
                            else
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601000001FD";
                            break;

                        case "USB":
                            if (MainActivity.modeInvert > 0)
                                MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E02601000001FD";
                            else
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

                // toneFreq times ten, truncated, becomes four decimal digits that hexToByteArray
                // reads as two bytes; 88.5 gives 885, formatted as 0885. The frame before it is
                // queued only when the tone frame changes.
                if (MainActivity.toneFreq > 0) {
                    MainActivity.radioCommandToneFreq = "FEFE" + radioAddress + "E01B00" + String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FD";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164201FD"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandToneFreq));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                } else {
                    // FF never equals a built tone frame, so it marks tone-off and lets the three
                    // disabling frames go out once, until a tone is set again.
                    MainActivity.radioCommandToneFreq = "FF";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164200FD"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164300FD"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164B00FD"));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                }
            }
        } else {
            // Split OFF
            MainActivity.radioCommandSplit = "FEFE" + radioAddress + "E00F00FD";
            if (!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }
        }

        // Queued on every call, after all setting frames.
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(radioStatusCommand)); // request status
    }



    /**
     * Pads freq to 12 decimal digits and emits the digit pairs from the least significant end. For
     * example, 145800000 becomes 000145800000 and then 000080450100, which hexToByteArray turns
     * into six bytes. A value must be non-negative and at most 12 digits, since only the first 12
     * characters are used.
     */
    private static String freqFormat(Long freq)
    {
        String digits = String.format(Locale.ROOT, "%012d", freq);
        return digits.substring(10, 12) + digits.substring(8, 10) + digits.substring(6, 8) + digits.substring(4, 6) + digits.substring(2, 4) + digits.substring(0, 2);
    }
    
}
