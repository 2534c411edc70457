/*
 * Pushes the current settings to a radio that takes hex text frames, which hexToByteArray turns
 * into bytes. Each call queues, in order: the tone, the down mode when the sync preference allows
 * it, both Doppler-corrected frequencies in one frame, a status request, and the name of
 * currentTle. Nothing is compared with the lastRadioCommand* fields first, so every call resends
 * all these frames; those fields are only written here.
 */
package com.calledor.satellite.radio;

import static blanke.xsocket.utils.ByteUtils.hexToByteArray;
import static blanke.xsocket.utils.CharsetUtil.stringToHexString;
import static com.calledor.satellite.MainActivity.currentTle;
import static com.calledor.satellite.MainActivity.downFrequencyDoppler;
import static com.calledor.satellite.MainActivity.lastRadioCommandDownMode;
import static com.calledor.satellite.MainActivity.lastRadioCommandFreq;
import static com.calledor.satellite.MainActivity.lastRadioCommandToneFreq;
import static com.calledor.satellite.MainActivity.modeInvert;
import static com.calledor.satellite.MainActivity.radio;
import static com.calledor.satellite.MainActivity.radioCommandDownMode;
import static com.calledor.satellite.MainActivity.radioCommandToneFreq;
import static com.calledor.satellite.MainActivity.radioMode;
import static com.calledor.satellite.MainActivity.toneFreq;
import static com.calledor.satellite.MainActivity.upFrequencyDoppler;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Objects;

public class CalleDorRadio {
    public static String radioStatusCommand="FDFD0000FCFC";
    public static void sync(){
        //电台Tone Freq
        radioCommandToneFreq = "FDFD0300" + String.format("%04X",(int)(toneFreq * 10)) + "FCFC";

        // The tone frame carries toneFreq times ten, truncated, as four hex digits. For example,
        // 88.5 gives 885, hex 0375, so FDFD03000375FCFC is queued.
        radio.addToSendQueue(hexToByteArray(radioCommandToneFreq));
        lastRadioCommandToneFreq=radioCommandToneFreq;

        // The mode frame goes out only when the stored sync choice is All data or Freq+Mode. A
        // missing preference matches neither, so the mode is then skipped.
        if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "All data")||
                Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(), MainActivity.radio.synDataKey), "Freq+Mode")) {
            // Any mode other than the four named cases falls to the FM frame. LSB and USB each
            // pick one of two frames, depending on whether modeInvert is positive.
            switch (radioMode){
                case "FM":
                default:
                    radioCommandDownMode="FDFD020505FCFC";

                    break;
                case "LSB":
                    if(modeInvert>0){
                        radioCommandDownMode="FDFD020001FCFC";
                    }else{
                        radioCommandDownMode="FDFD020000FCFC";
                    }
                    break;
                case "USB":
                    if(modeInvert>0){
                        radioCommandDownMode="FDFD020100FCFC";
                    }else{
                        radioCommandDownMode="FDFD020101FCFC";
                    }
                    break;
                case "CW":
                    radioCommandDownMode="FDFD020303FCFC";
                    break;
                case "AM":
                    radioCommandDownMode="FDFD020202FCFC";
                    break;
            }

            radio.addToSendQueue(hexToByteArray(radioCommandDownMode));
            lastRadioCommandDownMode=radioCommandDownMode;

        }



        //电台同步频率
        String radioCommandFreq = "FDFD01"
            + String.format("%08X", downFrequencyDoppler) +  String.format("%08X",upFrequencyDoppler )
            + "FCFC";

        // Both frequencies go in one frame, down first, each as at least eight hex digits. For
        // example, a Doppler value of 145800000 is written 08B0BB40.
        radio.addToSendQueue(hexToByteArray(radioCommandFreq));
        lastRadioCommandFreq=radioCommandFreq;

        //电台返回参数
        radio.addToSendQueue(hexToByteArray(radioStatusCommand));

        //设置TLE名
        radio.addToSendQueue(hexToByteArray("FDFD0902" + stringToHexString(currentTle.getName()) + "FCFC"));
    }
}
