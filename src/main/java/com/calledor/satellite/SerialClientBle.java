/*
 * Holds the BLE service, write and notify characteristic UUIDs used to talk to the selected radio,
 * and selectBleUuids sets them from the "radioType" preference. The initial values equal the
 * default case, so code that reads the fields before selectBleUuids runs gets the default set.
 */
package com.calledor.satellite;

import unnamed.PrefsUtil;

public class SerialClientBle extends MainActivity {

    //BLE Service UUID
    public static String writeCharUuid = "0000FFF1-0000-1000-8000-00805F9B34FB";
    public static String notifyCharUuid = "0000FFF2-0000-1000-8000-00805F9B34FB";
    public static String serviceUuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
    public static void selectBleUuids(){
        String radioType = PrefsUtil.getString(appContext,"radioType",null);
        // A switch on a null String throws NullPointerException, so a missing preference becomes
        // an empty string, which falls through to the default set.
        if (radioType == null) {
            // 未选择电台时使用默认UUID
            radioType = "";
        }
        switch (radioType){
            case "QUANSHENG UV-K1":
            case "QUANSHENG UV-K5":
            case "QUANSHENG UV-K6":{
                serviceUuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
                writeCharUuid = "0000FFF1-0000-1000-8000-00805F9B34FB";
                notifyCharUuid = "0000FFF2-0000-1000-8000-00805F9B34FB";
                break;
            }
            case "ICOM IC-705":
            case "ICOM ID-52":{
                serviceUuid = "0000FFB0-0000-1000-8000-00805F9B34FB";
                writeCharUuid = "0000FFB2-0000-1000-8000-00805F9B34FB";
                notifyCharUuid = "0000FFB1-0000-1000-8000-00805F9B34FB";
                break;
            }
            case "GUOHE Q900":
            case "GUOHE PMR-171":{
                // This group uses one characteristic for both writing and notifications.
                serviceUuid = "0000FFE0-0000-1000-8000-00805F9B34FB";
                writeCharUuid = "0000FFE1-0000-1000-8000-00805F9B34FB";
                notifyCharUuid = "0000FFE1-0000-1000-8000-00805F9B34FB";
                break;
            }
            default: {
                serviceUuid = "0000FFF0-0000-1000-8000-00805F9B34FB";
                writeCharUuid = "0000FFF1-0000-1000-8000-00805F9B34FB";
                notifyCharUuid = "0000FFF2-0000-1000-8000-00805F9B34FB";
                break;
            }
        }
    }
}
