/*
 * Turns the Doppler-corrected downlink and uplink frequencies, the mode and the tone held in
 * static MainActivity fields into hex command frames, and queues them as bytes on
 * MainActivity.radio. Every frame is built from the same prefix, radioAddress and a payload, then
 * converted with ByteUtils.hexToByteArray. sync compares each new value with the matching last*
 * field in MainActivity and queues only a change, then records what it queued so the next call
 * skips it. The synDataKey preference decides which groups beyond the downlink frequency are sent,
 * and every call ends with a status query.
 */
package com.calledor.satellite.radio;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class IcomId52 {

    /**
     * Every frame sync builds reads radioAddress when it is built. radioStatusCommand is built
     * once, when the class loads, so it keeps the old address if radioAddress is later reassigned.
     */
    static String radioAddress = "A6";
    public static String radioStatusCommand = "FEFE" + radioAddress + "E01C00FD";

    // Zero-padded ten digit frequency with its two-digit groups in reverse order
    private static String freqFormat(Long frequency) {
        // For example, 145800000 pads to "0145800000", whose pairs 01 45 80 00 00 come back as
        // "0000804501". Only the first ten characters are read, so a longer value loses its
        // trailing digits.
        String freqString = String.format(Locale.ROOT, "%010d", frequency);
        String result;
        result = freqString.substring(8, 10);
        result = result + freqString.substring(6, 8);
        result = result + freqString.substring(4, 6);
        result = result + freqString.substring(2, 4);
        result = result + freqString.substring(0, 2);
        return result;
    }

    /**
     * Called repeatedly. The downlink is resent only after its Doppler value moves more than 1 Hz
     * from the last one sent, and the uplink only after more than 100 Hz, so smaller uplink drift
     * queues nothing.
     */
    public static void sync() {

        if (MainActivity.downFrequency > 0 && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D0FD"));//Main VFO A
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E00F10FD"));//Simplex mode
            if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E005" + freqFormat(MainActivity.downFrequencyDoppler) + "FD"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            }
            // With any setting other than these two, the downlink mode frame is neither built nor
            // queued, but the frequency above is still sent.
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
                // Only "AM" has its own frame; "FM" and every other mode string fall through to
                // the default frame.
                switch (MainActivity.radioMode) {
                    case "AM":
                        MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060201FD";
                        break;
                    case "FM":
                    default:
                        MainActivity.radioCommandDownMode = "FEFE" + radioAddress + "E0060501FD";
                        break;
                }
                if (!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)) {
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                    MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
                }
            }
            MainActivity.radioCommandToneFreq = "FEFE" + radioAddress + "E01B00" + String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FD";
            if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                //Tone settings off
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164200FD"));
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164300FD"));
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164B00FD"));
            }
        }
        // Under a setting other than "All data" or "Freq+Split+Tone+Tx", lastUpFrequencyDoppler is
        // never updated, so this test keeps passing and the preference is reread on every call.
        if (MainActivity.upFrequency > 0 && Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 100) {
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") ||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D1FD"));//Sub VFO B
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E00F10FD"));//Simplex mode
                MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E005" + freqFormat(MainActivity.upFrequencyDoppler) + "FD"));
                // The uplink mode is sent only under "All data", so "Freq+Split+Tone+Tx" updates
                // frequency and tone but leaves the mode alone.
                if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                    switch (MainActivity.radioMode) {
                        case "AM":
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060201FD";
                            break;
                        case "FM":
                        default:
                            MainActivity.radioCommandUpMode = "FEFE" + radioAddress + "E0060501FD";
                            break;
                    }
                    if (!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandUpMode));
                        MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                    }
                }
                if (MainActivity.toneFreq > 0) {
                    // The tone is scaled by 10, truncated by the cast and padded to four digits.
                    // For example, 88.5 gives "0885", and the frame ends "E01B000885FD".
                    MainActivity.radioCommandToneFreq = "FEFE" + radioAddress + "E01B00" + String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FD";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164201FD"));//Tone on
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandToneFreq));//Set tone freq
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                } else {
                    // "FF" is never queued; it only marks tone-off in lastRadioCommandToneFreq. As
                    // a result the three off frames go once, and a later positive tone builds a
                    // different string and turns tone back on.
                    MainActivity.radioCommandToneFreq = "FF";
                    if (!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                        //Tone settings off
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164200FD"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164300FD"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E0164B00FD"));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }
                }

            }
        }
        // These three frames are queued on every call, even when nothing above changed, so each
        // call leaves Sub VFO B selected and requests status.
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E007D1FD"));//Sub VFO B
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FEFE" + radioAddress + "E00F10FD"));//Simplex mode
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(radioStatusCommand));

    }

}
