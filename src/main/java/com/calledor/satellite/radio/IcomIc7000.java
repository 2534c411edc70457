/*
 * Drives a radio at radioAddress with hex command frames, each built as FEFE, the address, E0, a
 * body and FD, and turned into bytes by hexToByteArray. Each sync call first selects VFO A and
 * updates the downlink frequency and mode. For an uplink it then turns split on and, when the
 * uplink moved enough, selects VFO B to set its frequency, mode and tone before returning to VFO
 * A. It ends with a status request. Checks against the lastRadioCommand* and last*FrequencyDoppler
 * fields in MainActivity keep unchanged frames from being queued again.
 */
package com.calledor.satellite.radio;

import static blanke.xsocket.utils.ByteUtils.hexToByteArray;
import static com.calledor.satellite.MainActivity.downFrequency;
import static com.calledor.satellite.MainActivity.downFrequencyDoppler;
import static com.calledor.satellite.MainActivity.lastDownFrequencyDoppler;
import static com.calledor.satellite.MainActivity.lastRadioCommandDownMode;
import static com.calledor.satellite.MainActivity.lastRadioCommandSplit;
import static com.calledor.satellite.MainActivity.lastRadioCommandToneFreq;
import static com.calledor.satellite.MainActivity.lastRadioCommandUpMode;
import static com.calledor.satellite.MainActivity.lastUpFrequencyDoppler;
import static com.calledor.satellite.MainActivity.modeInvert;
import static com.calledor.satellite.MainActivity.radio;
import static com.calledor.satellite.MainActivity.radioCommandDownMode;
import static com.calledor.satellite.MainActivity.radioCommandSplit;
import static com.calledor.satellite.MainActivity.radioCommandToneFreq;
import static com.calledor.satellite.MainActivity.radioCommandUpMode;
import static com.calledor.satellite.MainActivity.radioMode;
import static com.calledor.satellite.MainActivity.toneFreq;
import static com.calledor.satellite.MainActivity.upFrequency;
import static com.calledor.satellite.MainActivity.upFrequencyDoppler;
import static java.lang.Math.abs;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class IcomIc7000 {
    /**
     * Inserted into every frame that sync builds, and read anew on each call.
     */
    static String radioAddress = "70";

    /**
     * Built once at class load from radioAddress. The field order matters: declared before
     * radioAddress, it would contain "null". Later changes to radioAddress do not reach this
     * string.
     */
    public static String radioStatusCommand="FEFE" + radioAddress + "E01C00FD";

    /**
     * VFO A is selected before anything else on every call, so the downlink frequency and mode
     * frames that follow apply to it.
     */
    public static void sync(){
        // select VFO A
        radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E00700FD"));

        //电台下行频率
        if (downFrequency > 0 && abs(downFrequencyDoppler-lastDownFrequencyDoppler) > 1) {
            // The downlink frequency is sent only after a move of more than 1 from the last value
            // sent; freqFormat supplies the reordered digits.
            String radioCommandDownFreq = "FEFE" + radioAddress + "E005"+ freqFormat(downFrequencyDoppler) + "FD";
            radio.addToSendQueue(hexToByteArray(radioCommandDownFreq));
            lastDownFrequencyDoppler = downFrequencyDoppler;
        }
        //设置电台下行模式
        if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||
                Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
            // Unknown modes get the FM frame, and the downlink ignores modeInvert.
            switch (radioMode) {
                case "FM":
                default:
                    radioCommandDownMode = "FEFE" + radioAddress +"E00605FD";
                    break;
                case "AM":
                    radioCommandDownMode = "FEFE" + radioAddress +"E00602FD";
                    break;
                case "LSB":
                    radioCommandDownMode = "FEFE" + radioAddress +"E00600FD";
                    break;
                case "USB":
                    radioCommandDownMode = "FEFE" + radioAddress +"E00601FD";
                    break;
                case "CW":
                    radioCommandDownMode = "FEFE" + radioAddress +"E00603FD";
                    break;
            }

            if(!radioCommandDownMode.equals(lastRadioCommandDownMode)) {
                radio.addToSendQueue(hexToByteArray(radioCommandDownMode));
                lastRadioCommandDownMode = radioCommandDownMode;
            }

        }

        //电台上行频率
        if (upFrequency > 0) {

            // Split-on is queued once per change of state; the string comparison suppresses it
            // while split stays on.
            radioCommandSplit = "FEFE" + radioAddress + "E00F01FD";
            if(!radioCommandSplit.equals(lastRadioCommandSplit)) {
                radio.addToSendQueue(hexToByteArray(radioCommandSplit));
                lastRadioCommandSplit = radioCommandSplit;
            }

            // The VFO B block runs only when the preference is All data or Freq+Split+Tone+Tx and
            // the uplink moved by more than 100. As a result, tone and uplink mode updates also
            // wait for such a move.
            if((Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx"))&&abs(upFrequencyDoppler-lastUpFrequencyDoppler) > 100) {
                // select VFO B
                radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E00701FD"));

                //电台上行频率
                String radioCommandUpFreq = "FEFE" + radioAddress + "E005"+ freqFormat(upFrequencyDoppler) + "FD";
                radio.addToSendQueue(hexToByteArray(radioCommandUpFreq));
                lastUpFrequencyDoppler = upFrequencyDoppler;

                //电台上行模式
                if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                    // Uplink mode uses the same frames as the downlink, except that a positive
                    // modeInvert swaps the LSB and USB frames.
                    switch (radioMode) {
                        case "FM":
                        default:
                            radioCommandUpMode = "FEFE" + radioAddress +"E00605FD";
                            break;
                        case "AM":
                            radioCommandUpMode = "FEFE" + radioAddress +"E00602FD";
                            break;
                        case "LSB":
                            if (modeInvert > 0) {
                                radioCommandUpMode = "FEFE" + radioAddress +"E00601FD";
                            } else {
                                radioCommandUpMode = "FEFE" + radioAddress +"E00600FD";
                            }
                            break;
                        case "USB":
                            if (modeInvert > 0) {
                                radioCommandUpMode = "FEFE" + radioAddress +"E00600FD";
                            } else {
                                radioCommandUpMode = "FEFE" + radioAddress +"E00601FD";
                            }
                            break;
                        case "CW":
                            radioCommandUpMode = "FEFE" + radioAddress +"E00603FD";
                            break;
                    }

                    // Compared with lastRadioCommandUpMode, which is kept apart from the downlink
                    // mode field, so the mode on each VFO is tracked on its own.
                    if(!radioCommandUpMode.equals(lastRadioCommandUpMode)) {
                        radio.addToSendQueue(hexToByteArray(radioCommandUpMode));
                        lastRadioCommandUpMode = radioCommandUpMode;
                    }

                }

                //电台Tone Freq
                if (toneFreq > 0) {
                    // The tone is written as four decimal digits placed as hex text, so each byte
                    // holds two decimal digits. For example, 88.5 gives 885, the text 0885, and
                    // bytes 08 and 85.
                    radioCommandToneFreq = "FEFE" + radioAddress +"E01B00" + String.format(Locale.ROOT, "%04d", (int) (toneFreq * 10)) + "FD";
                    if(!radioCommandToneFreq.equals(lastRadioCommandToneFreq)) {
                        // When the tone changed, a fixed frame is queued ahead of the tone value
                        // frame, in that order.
                        radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress +"E0164201FD"));
                        radio.addToSendQueue(hexToByteArray(radioCommandToneFreq));
                        lastRadioCommandToneFreq = radioCommandToneFreq;
                    }
                } else {
                    // "FF" marks tone off, so these three commands go out once, and the same tone
                    // set again later counts as a change.
                    radioCommandToneFreq = "FF";
                    if(!radioCommandToneFreq.equals(lastRadioCommandToneFreq)) {
                        radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164200FD"));
                        radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164300FD"));
                        radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E0164B00FD"));
                        lastRadioCommandToneFreq = radioCommandToneFreq;
                    }
                }
                // back to VFO A
                radio.addToSendQueue(hexToByteArray("FEFE" + radioAddress + "E00700FD"));
            }
        } else {
            // With no uplink, split-off is queued once and VFO B is left untouched.
            radioCommandSplit = "FEFE" + radioAddress + "E00F00FD";
            if(!radioCommandSplit.equals(lastRadioCommandSplit)) {
                radio.addToSendQueue(hexToByteArray(radioCommandSplit));
                lastRadioCommandSplit = radioCommandSplit;
            }
        }

        //电台返回参数
        radio.addToSendQueue(hexToByteArray(radioStatusCommand));

    }
    // Ten decimal digits, byte pairs in reverse order
    private static String freqFormat(Long freq){
        // Zero-padding to ten digits keeps the five substrings aligned. For example, 145800000
        // becomes 0145800000, and the result is 0000804501, lowest pair first.
        String digits= String.format(Locale.ROOT, "%010d",freq);
        return digits.substring(8,10)+digits.substring(6,8)+digits.substring(4,6)+digits.substring(2,4)+digits.substring(0,2);
    }

}
