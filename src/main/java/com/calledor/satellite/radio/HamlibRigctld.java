/*
 * Keeps a radio reached through Hamlib rigctld in step with the current Doppler-corrected
 * frequencies, mode and tone by queuing text commands on the shared radio link. Each command
 * string is compared with the matching lastRadioCommand* or last*FrequencyDoppler field in
 * MainActivity. It is queued only when it changed or moved past a threshold, and then that field
 * is updated, so repeated calls with steady values send only the closing status request. The sync
 * preference decides which groups of commands are sent at all.
 */
package com.calledor.satellite.radio;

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

import java.util.Objects;

public class HamlibRigctld {

    public static String radioStatusCommand="t\n";

    public static void sync(){
        //电台下行频率
        if (downFrequency > 0 && abs(downFrequencyDoppler-lastDownFrequencyDoppler) > 1) {
            String radioCommandDownFreq = "F " + downFrequencyDoppler + "\n";

            radio.addToSendQueue(radioCommandDownFreq.getBytes());
            lastDownFrequencyDoppler = downFrequencyDoppler;

            //设置模式
            if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||
                    Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
                radioCommandDownMode = "M " + radioMode + " 0\n";
                if(!radioCommandDownMode.equals(lastRadioCommandDownMode)) {
                    radio.addToSendQueue(radioCommandDownMode.getBytes());
                    lastRadioCommandDownMode = radioCommandDownMode;
                }
            }
        }

        //电台上行频率
        if (upFrequency > 0) {

            // Split is turned on whenever an uplink exists, but the string comparison keeps it
            // from being resent on every call.
            radioCommandSplit = "S 1 VFOB\n";
            if(!radioCommandSplit.equals(lastRadioCommandSplit)) {
                radio.addToSendQueue(radioCommandSplit.getBytes());
                lastRadioCommandSplit = radioCommandSplit;
            }
            // Uplink frequency, mode and tone are sent only when the uplink moved by more than 100
            // and the preference is All data or Freq+Split+Tone+Tx. Freq+Mode does not cover the
            // uplink.
            if(abs(upFrequencyDoppler-lastUpFrequencyDoppler) > 100&&(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Split+Tone+Tx"))) {
                String radioCommandUpFreq = "I " + upFrequencyDoppler + "\n";

                radio.addToSendQueue(radioCommandUpFreq.getBytes());
                lastUpFrequencyDoppler = upFrequencyDoppler;

                if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")) {
                    // With modeInvert positive, the uplink sideband is the opposite of radioMode,
                    // so USB becomes LSB and LSB becomes USB. Other modes pass through as named.
                    switch (radioMode) {
                        case "USB":
                            if (modeInvert > 0) {
                                radioCommandUpMode = "X LSB 0\n";
                            } else {
                                radioCommandUpMode = "X USB 0\n";
                            }
                            break;
                        case "LSB":
                            if (modeInvert > 0) {
                                radioCommandUpMode = "X USB 0\n";
                            } else {
                                radioCommandUpMode = "X LSB 0\n";
                            }
                            break;
                        default:
                            radioCommandUpMode = "X " + radioMode + " 0\n";
                            break;

                    }
                    //电台上行模式
                    if(!radioCommandUpMode.equals(lastRadioCommandUpMode)) {
                        radio.addToSendQueue(radioCommandUpMode.getBytes());
                        lastRadioCommandUpMode = radioCommandUpMode;
                    }
                }
                //电台Tone Freq
                if (toneFreq > 0) {
                    // rigctld takes the tone in tenths of Hz, e.g. "C 885\n" for 88.5.
                    radioCommandToneFreq = "C " + Math.round(toneFreq * 10) + "\n";
                    if(!radioCommandToneFreq.equals(lastRadioCommandToneFreq)) {
                        radio.addToSendQueue(radioCommandToneFreq.getBytes());
                        lastRadioCommandToneFreq = radioCommandToneFreq;
                    }
                } else {
                    // With no tone, only the shared field is set: nothing is queued and
                    // lastRadioCommandToneFreq is left as it was.
                    radioCommandToneFreq = "FF";
                }
            }
        } else {
            // Without an uplink, split is turned off once, and the comparison stops it being
            // resent on later calls.
            radioCommandSplit = "S 0 VFOA\n";
            if(!radioCommandSplit.equals(lastRadioCommandSplit)) {
                radio.addToSendQueue(radioCommandSplit.getBytes());
                lastRadioCommandSplit = radioCommandSplit;
            }

        }
        //电台返回参数
        radio.addToSendQueue(radioStatusCommand.getBytes());
    }
}
