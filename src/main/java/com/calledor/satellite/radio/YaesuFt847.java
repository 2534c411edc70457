/*
 * Builds the same kind of command frames as the other radio class from MainActivity's static
 * tracking state, with a different frame layout, and queues them on MainActivity.radio. Each call
 * starts with a fixed frame and ends with the status frame. Between them it takes a split path
 * when upFrequency is positive and a single-frequency path otherwise. The paths use different
 * final bytes for the frequency and mode frames. Split, mode and tone frames are queued only when
 * the built string differs from the matching last* field, so a repeated value queues nothing.
 * CTCSS-style tones are turned into one-byte codes through a fixed lookup table.
 */
package com.calledor.satellite.radio;

import android.util.Log;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class YaesuFt847 {
    /**
     * Queued as the final frame of every sync call.
     */
    public static String radioStatusCommand = "FFFFFFFFE7";
    /**
     * Needs MainActivity.radio set and radioMode non-null whenever a mode branch runs; the leading
     * frame below is queued on every call without any check.
     */
    public static void sync(){
        //去掉local control
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("00FFFFFF00"));
        //if split
        if(MainActivity.upFrequency>0){
            // The split field switches between this value and "FFFFFFFF8E" in the other path, so a
            // frame is queued only when the radio moves between split and single-frequency use.
            MainActivity.radioCommandSplit = "FFFFFFFF4E";
            if(!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)){
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit= MainActivity.radioCommandSplit;
            }
            //同步频率
            if(MainActivity.downFrequency>0&&Math.abs(MainActivity.downFrequencyDoppler-MainActivity.lastDownFrequencyDoppler)>1){
                // Same eight-digit packing as the other radio, but ending in "11" rather than the
                // single-path "01": 145800000 / 10 = 14580000 gives "1458000011". Only moves
                // greater than 1 are sent, and only while downFrequency is positive.
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(String.format(Locale.ROOT, "%08d", (MainActivity.downFrequencyDoppler/10))+"11"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            }

            //同步下行模式
            if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")){
                switch (MainActivity.radioMode) {
                    case "LSB":
                        // These codes end in 17, while the single-path codes end in 07, so
                        // changing path makes the string differ from lastRadioCommandDownMode and
                        // the mode is sent again.
                        MainActivity.radioCommandDownMode = "00FFFFFF17";
                        break;
                    case "USB":
                        MainActivity.radioCommandDownMode = "01FFFFFF17";
                        break;
                    case "CW":
                        MainActivity.radioCommandDownMode = "02FFFFFF17";
                        break;
                    case "AM":
                        MainActivity.radioCommandDownMode = "04FFFFFF17";
                        break;
                    case "FM":
                    default:
                        MainActivity.radioCommandDownMode = "08FFFFFF17";
                        break;
                }
                if(!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)){
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                    MainActivity.lastRadioCommandDownMode= MainActivity.radioCommandDownMode;
                }
            }

            //同步上行
            if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")){
                // The uplink frame ends in "21", and the uplink mode and tone are checked only
                // when the uplink has moved more than 100. A tone changed while the uplink stays
                // within that range is not sent until the next such move.
                if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 100) {
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(String.format(Locale.ROOT, "%08d", (MainActivity.upFrequencyDoppler / 10)) + "21"));
                    MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                    if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")){
                        //设置上行模式
                        switch (MainActivity.radioMode) {
                            case "LSB":
                                // A positive modeInvert swaps LSB and USB for the uplink only, so
                                // with it set, "LSB" sends 01FFFFFF27 here while the downlink gets
                                // 00FFFFFF17.
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.radioCommandUpMode = "01FFFFFF27";
                                } else {
                                    MainActivity.radioCommandUpMode = "00FFFFFF27";
                                }
                                break;
                            case "USB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.radioCommandUpMode = "00FFFFFF27";
                                } else {
                                    MainActivity.radioCommandUpMode = "01FFFFFF27";
                                }
                                break;
                            case "CW":
                                MainActivity.radioCommandUpMode = "02FFFFFF27";
                                break;
                            case "AM":
                                MainActivity.radioCommandUpMode = "04FFFFFF27";
                                break;
                            case "FM":
                            default:
                                MainActivity.radioCommandUpMode = "08FFFFFF27";
                                break;
                        }
                        if(!MainActivity.radioCommandUpMode.equals(MainActivity.lastRadioCommandUpMode)){
                            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandUpMode));
                            MainActivity.lastRadioCommandUpMode= MainActivity.radioCommandUpMode;
                        }
                    }
                    //同步音频频率
                    if(MainActivity.toneFreq>0){
                        // getToneCode throws for any tone not in its table, and it runs before the
                        // change check, so it runs on every qualifying call.
                        MainActivity.radioCommandToneFreq = getToneCode(MainActivity.toneFreq)+"FFFFFF2B";
                        if(!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                            // This fixed frame is queued just before each new tone code; when the
                            // code matches the last one, neither frame is sent.
                            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("4AFFFFFF2A"));
                            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandToneFreq));
                            MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                        }
                    }else{
                        MainActivity.radioCommandToneFreq = "FF";
                        // "FF" marks tone off, so this frame is queued once, and the same tone set
                        // again later counts as a change.
                        if(!MainActivity.radioCommandToneFreq.equals(MainActivity.lastRadioCommandToneFreq)) {
                            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("8AFFFFFF2A"));
                            MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                        }
                    }
                }
            }
        }else{
            //mono
            MainActivity.radioCommandSplit = "FFFFFFFF8E";
            if(!MainActivity.radioCommandSplit.equals(MainActivity.lastRadioCommandSplit)){
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
                MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
            }
            //同步频率
            if(Math.abs(MainActivity.downFrequencyDoppler-MainActivity.lastDownFrequencyDoppler)>10){
                // The single-frequency path has a coarser threshold of 10 than the split path, no
                // downFrequency > 0 check, and ends the frame in "01".
                MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(String.format(Locale.ROOT, "%08d", (MainActivity.downFrequencyDoppler/10))+"01"));
                MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
            }
            //同步下行模式
            if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")){
                switch (MainActivity.radioMode) {
                    case "LSB":
                        // Same mode bytes as in the split path, with a final byte of 07 in place
                        // of 17.
                        MainActivity.radioCommandDownMode = "00FFFFFF07";
                        break;
                    case "USB":
                        MainActivity.radioCommandDownMode = "01FFFFFF07";
                        break;
                    case "CW":
                        MainActivity.radioCommandDownMode = "02FFFFFF07";
                        break;
                    case "AM":
                        MainActivity.radioCommandDownMode = "04FFFFFF07";
                        break;
                    case "FM":
                    default:
                        MainActivity.radioCommandDownMode = "08FFFFFF07";
                        break;
                }
                if(!MainActivity.radioCommandDownMode.equals(MainActivity.lastRadioCommandDownMode)){
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
                    MainActivity.lastRadioCommandDownMode= MainActivity.radioCommandDownMode;
                }
            }
        }
        //发送电台状态信号
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(YaesuFt847.radioStatusCommand));
    }

    /**
     * toneFreq must equal one of the table values exactly as a double; otherwise binarySearch
     * returns a negative insertion point and toneCodes[index] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String getToneCode(double toneFreq) {
        // The two arrays run in parallel, with 39 entries each, and freqArray must stay in
        // ascending order for binarySearch to work; adding a tone means inserting its frequency
        // and its code at the same index.
        double[] freqArray = {
                67.0, 69.3, 71.9, 74.4, 77.0, 79.7, 82.5, 85.4, 88.5, 91.5,
                94.8, 97.4, 100.0, 103.5, 107.2, 110.9, 114.8, 118.8, 123.0, 127.3,
                131.8, 136.5, 141.3, 146.2, 151.4, 156.7, 162.2, 167.9, 173.8, 179.9,
                186.2, 192.8, 203.5, 210.7, 218.1, 225.7, 233.6, 241.8, 250.3
        };
        String[] toneCodes = {
                "3F", "39", "1F", "3E", "0F", "3D", "1E", "3C", "0E", "3B",
                "1D", "3A", "0D", "1C", "0C", "1B", "0B", "1A", "0A", "19",
                "09", "18", "08", "17", "07", "16", "06", "15", "05", "14",
                "04", "13", "03", "12", "02", "11", "01", "10", "00"
        };

        // These run on every lookup and log at error level, including the full table.
        Log.e("toneFreq",  "toneFreq:"+toneFreq);
        Log.e("freqArray", "freqArray:"+Arrays.toString(freqArray));
        // An example trace: 88.5 is found at index 8, which selects "0E", so the caller builds
        // "0EFFFFFF2B".
        int index = Arrays.binarySearch(freqArray, toneFreq);
        return toneCodes[index];
    }
}
