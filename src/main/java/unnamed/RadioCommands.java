/*
 * sendRadioStatus reads shared static state in MainActivity (the frequencies and their Doppler
 * values, radioMode, modeInvert, toneFreq, exchangeBands) plus the radioSynData preference, and
 * picks one of two command sets by the sign of upFrequency. It resends a frequency only when its
 * Doppler value is more than 1 away from the value stored for that radio in lastSentDownlink or
 * lastSentUplink. Each mode, split and tone string it picks is stored in the matching per-radio
 * array. toReversedBcd formats every frequency, and radioStatusCommand closes most calls.
 */
package unnamed;

import com.calledor.satellite.MainActivity;

import java.util.Locale;
import java.util.Objects;

/**
 * Static helpers that build hex command strings and send them through MainActivity.radio.
 * radioId indexes every per-radio array in MainActivity, so it must lie within their bounds.
 */
public abstract class RadioCommands {
    /**
     * Assembled once, when the class loads, from three fragments by AnchorTypes.buildCommand, and
     * sent as the last step of sendRadioStatus.
     */
    public static final String radioStatusCommand = AnchorTypes.buildCommand("FEFE","A2","E01C00FD");
    // Convert frequency number to 5-byte BCD format, lowest byte first
    public static String toReversedBcd(Long freqNumeric) {
        // Zero-padding to ten digits yields exactly five two-digit pairs; for example 145800000
        // becomes 0145800000.
        String paddedFreq = String.format(Locale.ROOT, "%010d", freqNumeric);
        String freq0 = paddedFreq.substring(8, 10);
        String freq1 = paddedFreq.substring(6, 8);
        String freq2 = paddedFreq.substring(4, 6);
        String freq3 = paddedFreq.substring(2, 4);
        String freq4 = paddedFreq.substring(0, 2);
        // Pairs are joined from last to first, so 0145800000 yields 0000804501.
        return freq0.concat(freq1).concat(freq2).concat(freq3).concat(freq4);
    }
    // Send the synchronization commands for the given radio
    public static void sendRadioStatus(int radioId) {
        // A positive upFrequency selects the first command set. Zero or a negative value selects
        // the second.
        if ((MainActivity.upFrequency > 0)) {
            // The chosen split string is kept per radio before sending, and nothing later in this
            // branch changes it.
            MainActivity.splitCommand[radioId]  = "FEFEA2E0165A01FD";
            // These four commands go out on every call with a positive upFrequency, whatever the
            // preferences say.
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E0165A01FD"), radioId);
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E00700FD"), radioId);
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E007D1FD"), radioId);
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E002FD"),   radioId);
            // Returning here also skips the radioStatusCommand at the end of the method.
            if (MainActivity.exchangeBands) {
                return;
            }
            // Downlink frequency and mode
            if ((MainActivity.downFrequency > 0) && (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[radioId]) > 1)) {
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E007D0FD"), radioId);
                // The frequency goes out as the fixed prefix, then the ten BCD digits from
                // toReversedBcd, then FD.
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E005"+ toReversedBcd(MainActivity.downFrequencyDoppler)+ "FD"), radioId);
                // Recording the sent value gives the next call its comparison point; without it
                // every call would resend the frequency.
                MainActivity.lastSentDownlink[radioId] = MainActivity.downFrequencyDoppler;
                // The preference is read with a null default, so a missing value matches neither
                // option and no mode command is sent. A null radioMode makes the switch throw
                // NullPointerException.
                if ((Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) || (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode"))) {
                    switch (MainActivity.radioMode) {
                        case "LSB":
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060001FD";
                            break;
                        case "USB":
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060101FD";
                            break;
                        case "FM":
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060501FD";
                            break;
                        case "AM":
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060201FD";
                            break;
                        case "CW":
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060301FD";
                            break;
                        // Any radioMode not listed gets the same command as FM.
                        default:
                            MainActivity.downModeCommand[radioId] = "FEFEA2E0060501FD";
                    }
                    // The stored string is the one sent, so downModeCommand holds the mode command
                    // actually issued for this radio.
                    MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.downModeCommand[radioId]), radioId);
                }
            }
            // Uplink frequency, mode and tone
            if ((MainActivity.upFrequency != MainActivity.downFrequency) && ((Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) || (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Split+Tone+Tx")))) {
                // The mode and tone below sit inside this check, so they are resent only together
                // with a changed uplink frequency.
                if ( (Math.abs(MainActivity.upFrequencyDoppler-MainActivity.lastSentUplink[radioId]) > 1)) {
                    MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E007D1FD"), radioId);
                    MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E005"+ toReversedBcd(MainActivity.upFrequencyDoppler)+ "FD"), radioId);
                    // With Freq+Split+Tone+Tx the uplink frequency and tone are sent but no uplink
                    // mode; only All data adds the mode.
                    if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) {
                        // A positive mode index swaps LSB and USB
                        switch (MainActivity.radioMode) {
                            case "LSB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[radioId] = "FEFEA2E0060101FD";
                                } else {
                                    MainActivity.upModeCommand[radioId] = "FEFEA2E0060001FD";
                                }
                                break;
                            case "USB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.upModeCommand[radioId] = "FEFEA2E0060001FD";
                                } else {
                                    MainActivity.upModeCommand[radioId] = "FEFEA2E0060101FD";
                                }
                                break;
                            case "FM":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E0060501FD";
                                break;
                            case "AM":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E0060201FD";
                                break;
                            case "CW":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E0060301FD";
                                break;
                            default:
                                MainActivity.upModeCommand[radioId] = "FEFEA2E0060501FD";
                        }
                        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.upModeCommand[radioId]), radioId);
                    }
                    // A shift of zero or below switches off the tone that 164201 switched on.
                    if (MainActivity.toneFreq > 0) {
                        // toneFreq times ten is truncated to int and zero-padded to four digits;
                        // for example 88.5 gives 885 and the text 0885.
                        MainActivity.toneCommand[radioId] = "FEFEA2E01B00"+String.format(Locale.ROOT, "%04d", (int)(MainActivity.toneFreq*10))+"FD";
                        // The enabling command is sent before the tone value itself.
                        MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E0164201FD"), radioId);
                        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.toneCommand[radioId]), radioId);
                    } else {
                        MainActivity.toneCommand[radioId] = "FEFEA2E0164200FD";
                        MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E0164200FD"), radioId);
                    }
                    // Updated only after mode and tone went out, so all three repeat on the next
                    // call where the uplink moves by more than 1.
                    MainActivity.lastSentUplink[radioId] = MainActivity.upFrequencyDoppler;
                }
            }
        } else {
            // splitCommand is overwritten just below, so only FEFEA2E0165900FD stays stored.
            MainActivity.splitCommand[radioId] = "FEFEA2E0165A00FD";
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E0165A00FD"), radioId);
            MainActivity.splitCommand[radioId] = "FEFEA2E0165900FD";
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E0165900FD"), radioId);
            MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E00700FD"), radioId);
            // A non-positive downFrequency skips the downlink frequency, but not the mode command
            // below.
            if (MainActivity.downFrequency > 0) {
                // Send the downlink frequency only when it changed
                if (Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastSentDownlink[radioId]) > 1) {
                    // This branch uses a different frequency prefix from the positive branch, with
                    // the same BCD digits and the same tolerance of 1.
                    MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E02500"+ toReversedBcd(MainActivity.downFrequencyDoppler)+ "FD"), radioId);
                    MainActivity.lastSentDownlink[radioId] = MainActivity.downFrequencyDoppler;
                }
            }
            // Not nested in the frequency check, so with All data or Freq+Mode the downlink mode
            // command is sent on every call, even when no frequency changed.
            if ((Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) || (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Mode"))) {
                switch (MainActivity.radioMode) {
                    case "LSB":
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600000001FD";
                        break;
                    case "USB":
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600010001FD";
                        break;
                    case "FM":
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600050001FD";
                        break;
                    case "AM":
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600020001FD";
                        break;
                    case "CW":
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600030001FD";
                        break;
                    default:
                        MainActivity.downModeCommand[radioId] = "FEFEA2E02600050001FD";
                }
                MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.downModeCommand[radioId]), radioId);
            }
            // Entered only when the two frequencies are equal and the preference is All data or
            // Freq+Split+Tone+Tx; otherwise the else below sends the other split command.
            if ((MainActivity.upFrequency == MainActivity.downFrequency) && ((Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) || (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "Freq+Split+Tone+Tx")))) {
                MainActivity.splitCommand[radioId] = "FEFEA2E00F01FD";
                // Only sent once until the status buffer changes
                if (!("FEFEA2E00F01FD".equals(MainActivity.lastSplitCommand[radioId]) )) {
                    MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.splitCommand[radioId]), radioId);
                    // Storing the sent command makes the check above skip this whole block on
                    // later calls, for as long as lastSplitCommand keeps this value.
                    MainActivity.lastSplitCommand[radioId] = MainActivity.splitCommand[radioId];
                    // The uplink frequency and mode are nested in the split check, so they go out
                    // only on a call that also sends the split command.
                    if ((Math.abs(MainActivity.upFrequencyDoppler-MainActivity.lastSentUplink[radioId]) > 1)) {
                        MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E02501"+ toReversedBcd(MainActivity.upFrequencyDoppler)+ "FD"), radioId);
                        MainActivity.lastSentUplink[radioId] = MainActivity.upFrequencyDoppler;
                    }
                    if (Objects.equals(PrefsUtil.getString(MainActivity.appContext, "radioSynData", null), "All data")) {
                        switch (MainActivity.radioMode) {
                            case "LSB":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601000001FD";
                                break;
                            case "USB":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601010001FD";
                                break;
                            case "FM":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601050001FD";
                                break;
                            case "AM":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601020001FD";
                                break;
                            case "CW":
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601030001FD";
                                break;
                            default:
                                MainActivity.upModeCommand[radioId] = "FEFEA2E02601050001FD";
                        }
                        MainActivity.radio.send(SatelliteUtils.hexToBytes(MainActivity.upModeCommand[radioId]), radioId);
                    }
                }
            } else {
                // Sent on every call that reaches it; lastSplitCommand is left as it was.
                MainActivity.splitCommand[radioId] = "FEFEA2E00F00FD";
                MainActivity.radio.send(SatelliteUtils.hexToBytes("FEFEA2E00F00FD"), radioId);
            }
        }
        // Reached by every call except the exchangeBands early return.
        MainActivity.radio.send(SatelliteUtils.hexToBytes(radioStatusCommand),   radioId);
    }
}
