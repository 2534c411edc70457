/*
 * Turns the satellite tracking values held in MainActivity's static fields into five-byte command
 * frames and queues them on MainActivity.radio, in one pass for each call of sync. The downlink
 * frequency is written first. The downlink mode follows when the synDataKey preference allows it.
 * A split frame comes next, chosen by whether upFrequency is positive, and with an uplink the
 * uplink frequency, mode and tone are written between two "FFFFFFFF81" frames. A status frame
 * always ends the pass. The last* fields in MainActivity are the only state kept between calls.
 */
package com.calledor.satellite.radio;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Locale;
import java.util.Objects;

public class YaesuFt817 {
    /**
     * Queued as the final frame of every sync call; it is public, static and not final, so any
     * code can change it.
     */
    public static String radioStatusCommand = "FFFFFFFFE7";
    /**
     * Needs MainActivity.radio to be set, and radioMode to be non-null when a mode preference
     * matches, because a switch on a null String throws NullPointerException; the preference is
     * read again at each check, so a change takes effect on the next call.
     */
    public static void sync() {
        //同步频率
        if (MainActivity.downFrequency > 0 && Math.abs(MainActivity.downFrequencyDoppler - MainActivity.lastDownFrequencyDoppler) > 1) {
            // The value divided by ten is written as eight decimal digits, and hexToByteArray
            // packs each pair of digits into one byte: 435123456 / 10 = 43512345 gives
            // "4351234501", which is bytes 43 51 23 45 01. A quotient with more than eight digits
            // makes a longer string and a longer frame.
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(String.format(Locale.ROOT, "%08d", (MainActivity.downFrequencyDoppler / 10)) + "01"));
            // Recording the sent value means a later call queues a new frame only when the Doppler
            // value has moved by more than 1 since then.
            MainActivity.lastDownFrequencyDoppler = MainActivity.downFrequencyDoppler;
        }

        //同步模式
        if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
            // Any mode string not listed here falls through to the FM code.
            switch (MainActivity.radioMode) {
                case "LSB":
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
            // Unlike the frequency, this frame is queued on every call while the preference
            // matches; lastRadioCommandDownMode is stored but never compared here.
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandDownMode));
            MainActivity.lastRadioCommandDownMode = MainActivity.radioCommandDownMode;
        }

        if(MainActivity.upFrequency>0){
            // With an uplink this split frame is queued on every call, with no check against
            // lastRadioCommandSplit.
            MainActivity.radioCommandSplit = "FFFFFFFF02";
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
            MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;

            //交换上下行的组合
            if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data") || Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx")) {
                //交换上下行 VFOB
                if (Math.abs(MainActivity.upFrequencyDoppler - MainActivity.lastUpFrequencyDoppler) > 100) {
                    // The uplink frequency, mode and tone frames all sit between this swap and the
                    // swap at the end of the block, so they apply to the other VFO and the radio
                    // is left back on the downlink. They are sent only when the uplink has moved
                    // more than 100 since the last send, which is far coarser than the downlink
                    // threshold of 1.
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FFFFFFFF81"));
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(String.format(Locale.ROOT, "%08d", (MainActivity.upFrequencyDoppler / 10)) + "01"));
                    MainActivity.lastUpFrequencyDoppler = MainActivity.upFrequencyDoppler;
                    if (Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                        //设置上行模式
                        switch (MainActivity.radioMode) {
                            case "LSB":
                                // A positive modeInvert swaps the LSB and USB codes for the uplink
                                // only; the downlink switch above has no such case.
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.radioCommandUpMode = "01FFFFFF07";
                                } else {
                                    MainActivity.radioCommandUpMode = "00FFFFFF07";
                                }
                                break;
                            case "USB":
                                if (MainActivity.modeInvert > 0) {
                                    MainActivity.radioCommandUpMode = "00FFFFFF07";
                                } else {
                                    MainActivity.radioCommandUpMode = "01FFFFFF07";
                                }
                                break;
                            case "CW":
                                MainActivity.radioCommandUpMode = "02FFFFFF07";
                                break;
                            case "AM":
                                MainActivity.radioCommandUpMode = "04FFFFFF07";
                                break;
                            case "FM":
                            default:
                                MainActivity.radioCommandUpMode = "08FFFFFF07";
                                break;
                        }
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandUpMode));
                        MainActivity.lastRadioCommandUpMode = MainActivity.radioCommandUpMode;
                    }
                    //同步音频频率
                    if (MainActivity.toneFreq > 0) {
                        // The tone is scaled by ten, truncated and written as four digits: 88.5
                        // gives 885, then "0885FFFF0B", which is bytes 08 85 FF FF 0B.
                        MainActivity.radioCommandToneFreq = String.format(Locale.ROOT, "%04d", (int) (MainActivity.toneFreq * 10)) + "FFFF0B";
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("4AFFFFFF0A"));
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandToneFreq));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    } else {
                        MainActivity.radioCommandToneFreq = "FF";
                        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("8AFFFFFF0A"));
                        MainActivity.lastRadioCommandToneFreq = MainActivity.radioCommandToneFreq;
                    }

                    //切换VFO，使上下行移动设定的频率
                    MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray("FFFFFFFF81"));
                }
            }
        }else{
            // Without an uplink, this other split frame is queued and the whole uplink block is
            // skipped, so lastUpFrequencyDoppler keeps its old value.
            MainActivity.radioCommandSplit = "FFFFFFFF82";
            MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.radioCommandSplit));
            MainActivity.lastRadioCommandSplit = MainActivity.radioCommandSplit;
        }

        //发送电台状态信号
        MainActivity.radio.addToSendQueue(ByteUtils.hexToByteArray(YaesuFt817.radioStatusCommand));
    }
}
