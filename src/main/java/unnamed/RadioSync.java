/*
 * Syncs one radio, picked by radioId, from static state in MainActivity: Doppler-corrected
 * frequencies, mode, split and tone, filtered by the radioSynData preference. Each frame string
 * goes through SatelliteUtils.hexToBytes to MainActivity.radio.send in a fixed order: an opening
 * frame, downlink frequency, downlink mode, split, uplink frequency, uplink mode, tone, then
 * frameHeader. Per-radio arrays hold the last sent frequencies and chosen command strings, so
 * calls for different radioId values keep separate records.
 */
package unnamed;

import com.calledor.satellite.MainActivity;

import java.util.Locale;
import java.util.Objects;

/**
 * Builds hex frames and sends them to one radio. Frequency frames are skipped when the
 * value has not changed.
 */
public abstract class RadioSync {

    /**
     * Sent as the last frame of every syncRadio call.
     */
    public static final String frameHeader = AnchorTypes.join("FEFE", "AC", "E01C00FD");

    // Reverses the digit pairs so the least significant pair comes first.
    public static String toFrequencyHex(Long freqHz) {
        // Zero-padding to 12 digits makes the six pairs below exist for any value up to 12 digits;
        // e.g. 145800000 pads to "000145800000", and taking pairs from the end gives
        // "000080450100".
        String paddedFreq = String.format(Locale.ROOT, "%012d", freqHz);
        String lsbFirstHex =
                paddedFreq.substring(10, 12) +
                        paddedFreq.substring(8, 10) +
                        paddedFreq.substring(6, 8) +
                        paddedFreq.substring(4, 6) +
                        paddedFreq.substring(2, 4) +
                        paddedFreq.substring(0, 2);

        return lsbFirstHex;
    }

/**
 * radioId must be a valid index into lastSentDownlink, downModeCommand, splitCommand and the other
 * per-radio arrays, or an ArrayIndexOutOfBoundsException is thrown partway through the frames.
 */
public static void syncRadio(int radioId) {
    // This frame goes out on every call, before any conditional frame.
    MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE00700FD"), radioId);
    if (MainActivity.downFrequency>0) {
        // lastSentDownlink[radioId] holds the downlink value last sent to this radio. A new frame
        // goes out only when downFrequencyDoppler differs from it by more than 1.
        if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[radioId]) > 1) {
            // lastSentDownlink is updated only after sending, so the next call compares against
            // this value; e.g. with 145800000 stored, 145800001 differs by 1 and sends nothing,
            // while 145800002 sends a frame.
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE02500" + toFrequencyHex(MainActivity.downFrequencyDoppler) + "FD"), radioId);
            MainActivity.lastSentDownlink[radioId] = MainActivity.downFrequencyDoppler;

        }
    }
    // If the preference is unset or holds neither string, the mode frame is skipped and
    // downModeCommand keeps its earlier entry.
    if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data") ||
            Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode")) {
        // A null radioMode makes this string switch throw NullPointerException.
        switch (MainActivity.radioMode) {
            case "AM":
                MainActivity.downModeCommand[radioId] = "FEFEACE02600020001FD";
                break;
            // FM falls through to default, so any unlisted radioMode gets the FM frame.
            case "FM":

            default:
                MainActivity.downModeCommand[radioId] = "FEFEACE02600050001FD";
                break;
            case "CW":
                MainActivity.downModeCommand[radioId] = "FEFEACE02600030001FD";
                break;
            case "LSB":
                MainActivity.downModeCommand[radioId] = "FEFEACE02600000001FD";
                break;
            case "USB":
                MainActivity.downModeCommand[radioId] = "FEFEACE02600010001FD";
                break;
        }
        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.downModeCommand[radioId]), radioId);
    }

    // If upFrequency is not positive, only the other dcs frame is sent, and the uplink, step and
    // shift frames are skipped.
    if (MainActivity.upFrequency>0) {
        // splitCommand records which of the two split frames went to this radio last: this one
        // with an uplink, the one in the else branch without.
        MainActivity.splitCommand[radioId] = "FEFEACE00F01FD";
        MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE00F01FD"), radioId);
        // Uplink frequency, uplink mode and tone all depend on this check; with "Freq+Mode" only
        // the split frame is sent in this branch.
        if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data") ||
                Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Split+Tone+Tx")) {
            // lastSentUplink[radioId] does the same job for uplink that lastSentDownlink does for
            // downlink.
            if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastSentUplink[radioId]) > 1) {
                // Same rule as downlink: a change of 2 or more sends a frame and updates
                // lastSentUplink.
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE02501" + toFrequencyHex(MainActivity.upFrequencyDoppler) + "FD"), radioId);
                MainActivity.lastSentUplink[radioId] = MainActivity.upFrequencyDoppler;

            }

            // Uplink mode goes out only with "All data", not with "Freq+Split+Tone+Tx".
            if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")){
                switch (MainActivity.radioMode) {
                case "AM":
                MainActivity.upModeCommand[radioId] = "FEFEACE02601020001FD";
                break;
                // As in the downlink switch, FM and any unlisted mode share the default frame.
                case "FM":

                default:
                    MainActivity.upModeCommand[radioId] = "FEFEACE02601050001FD";
                    break;
                case "CW":
                    MainActivity.upModeCommand[radioId] = "FEFEACE02601030001FD";
                    break;
                case "LSB":
                    // LSB and USB swap frames when modeInvert > 0.
                    if (MainActivity.modeInvert > 0) {
                        MainActivity.upModeCommand[radioId] = "FEFEACE02601010001FD";
                    } else {
                        MainActivity.upModeCommand[radioId] = "FEFEACE02601000001FD";
                    }
                    break;

                case "USB":
                    if (MainActivity.modeInvert > 0) {
                        MainActivity.upModeCommand[radioId] = "FEFEACE02601000001FD";
                    } else {
                        MainActivity.upModeCommand[radioId] = "FEFEACE02601010001FD";
                    }    break;
            }
            MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.upModeCommand[radioId]), radioId);
        }
            // toneFreq is scaled by 10, truncated and padded to four digits; e.g. 88.5 gives 885,
            // so toneCommand becomes "FEFEACE01B000885FD", sent after the fixed frame.
            if (MainActivity.toneFreq > 0){
                MainActivity.toneCommand[radioId] = "FEFEACE01B00" + String.format(Locale.ROOT,
                        "%04d", (int) (MainActivity.toneFreq*10)) + "FD";
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE0165D01FD"), radioId);
                MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.toneCommand[radioId]), radioId);
            } else {
                // With no tone only this one frame is sent, and it is also stored in toneCommand.
                MainActivity.toneCommand[radioId] = "FEFEACE0165D00FD";
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE0165D00FD"), radioId);
            }
        }
        } else {
        MainActivity.splitCommand[radioId] = "FEFEACE00F00FD";
        MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEACE00F00FD"), radioId);
    }

    // Runs whatever branches ran above, closing every call.
    MainActivity.radio.send(SatelliteUtils.hexToBytes(frameHeader), radioId);
    }
}
