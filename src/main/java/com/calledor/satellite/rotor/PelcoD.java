/*
 * Builds hex-string Pelco-D frames and sends them to MainActivity.rotor, either as jog moves or as
 * absolute angle presets. Every frame goes through encodedPD, which adds the FF header, the
 * rotorAddressCode address and a checksum. position chooses by the attitudeSensor preference. With
 * a sensor, easyPelcoD compares target and tracked angles and one jog or stop frame is sent at
 * once. With Disable, azimuth and elevation presets are stored in MainActivity and queued only
 * when they change.
 */
package com.calledor.satellite.rotor;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;
import unnamed.PrefsUtil;

import java.util.Objects;

public class PelcoD {


    /**
     * These frames are built once at class initialisation, so the main context must already exist
     * and later changes to rotorAddressCode or attitudeSensor do not reach them. Speed 0A or 3F
     * sits in the fourth byte for elevation and the third for azimuth.
     */
    public static String rotorUpCommand = encodedPD("0008000A");           //mantain elevation rotor
    public static String rotorDownCommand = encodedPD("0010000A");         //mantain decrease elevation rotor
    public static String rotorLeftCommand = encodedPD("00040A00");         //mantain yaw left rotor
    public static String rotorRightCommand = encodedPD("00020A00");        //mantain yaw rotate right
    public static String rotorFastUpCommand = encodedPD("0008003F");       //mantain fast elevation rotor
    public static String rotorFastDownCommand = encodedPD("0010003F");     //mantain fast decrease elevation rotor
    public static String rotorFastLeftCommand = encodedPD("00043F00");     //fast left rotor
    public static String rotorFastRightCommand = encodedPD("00023F00");    //quickly rotate right
    public static String rotorStopCommand = encodedPD("00000000");         //mantain stop all
    public static String rotorResetAzCommand = encodedPD(Objects.equals(PrefsUtil.getString(
            MainActivity.getMainContext(), "attitudeSensor"), "Disable")?"004B0000":"004B4650"); //Reset position,azimuth 0 or 18000
    public static String rotorResetElCommand = encodedPD("004D8CA0");      //Reset position,elevation 36000
    public static String rotorQueryPositionAzCommand = encodedPD("00510000"); //Query position,axis azimuth
    public static String rotorQueryPositionElCommand = encodedPD("00530000"); //Query position,axis elevation


    /**
     * The sensor branch transmits at once through sendMsg. The Disable branch only refreshes
     * rotorCommandAz and rotorCommandEl for the queueing steps at the end.
     */
    public static void position() {
        if (MainActivity.satElevation > 0) {

            if(!Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(),
                    "attitudeSensor"), "Disable")) {
                String positionCommand = PelcoD.easyPelcoD(MainActivity.satAzimuth, MainActivity.satElevation);
                MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(positionCommand));
            }else{
                //Azimuth
                if ((MainActivity.satAzimuth >= 0)&&(MainActivity.satAzimuth <= 360)){
                    // Angles become rounded hundredths of a degree: 123.45 gives 12345, encoded as
                    // hex 3039.
                    MainActivity.rotorCommandAz = getCommandByDegrees("4B", (int) Math.round(MainActivity.satAzimuth * 100));
                }else {
                    MainActivity.rotorCommandAz = getCommandByDegrees("4B", (int) Math.round((360 - MainActivity.satAzimuth) * 100));
                }
                //Elevation
                if (MainActivity.satElevation <= 0) {
                    MainActivity.rotorCommandEl = getCommandByDegrees("4D", (int) Math.round((360 - MainActivity.satElevation) * 100));
                } else {
                    MainActivity.rotorCommandEl = getCommandByDegrees("4D", (int) Math.round(MainActivity.satElevation * 100));
                }
            }

        }else {
            if(!Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(),
                    "attitudeSensor"), "Disable")) {
                String positionCommand = PelcoD.easyPelcoD(MainActivity.satNextAzimuth, 0.0d);
                MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(positionCommand));
            }else{
                //Azimuth
                if ((MainActivity.satNextAzimuth >= 0)&&(MainActivity.satNextAzimuth <= 360)){
                    MainActivity.rotorCommandAz = getCommandByDegrees("4B", (int) Math.round(MainActivity.satNextAzimuth * 100));
                }else {
                    MainActivity.rotorCommandAz = getCommandByDegrees("4B", (int) Math.round((360 - MainActivity.satNextAzimuth) * 100));
                }
                //Elevation
                if (MainActivity.satElevation <= 0) {
                    // In this branch satElevation is at most 0, so the elevation preset is always
                    // 36000 hundredths, the same angle as rotorResetElCommand.
                    MainActivity.rotorCommandEl = getCommandByDegrees("4D", 36000);
                } else {
                    MainActivity.rotorCommandEl = getCommandByDegrees("4D", 0);
                }

            }
        }

        // This runs in both modes. The sensor branch leaves rotorCommandAz unchanged, so there it
        // compares a value stored by an earlier call.
        if (!MainActivity.rotorCommandAz.equals(MainActivity.lastRotorCommandAz)) {
            MainActivity.rotor.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.rotorCommandAz));
            MainActivity.lastRotorCommandAz = MainActivity.rotorCommandAz;
        }

        if (!MainActivity.rotorCommandEl.equals(MainActivity.lastRotorCommandEl)) {
            MainActivity.rotor.addToSendQueue(ByteUtils.hexToByteArray(MainActivity.rotorCommandEl));
            MainActivity.lastRotorCommandEl = MainActivity.rotorCommandEl;
        }
    }


    /**
     * Returns one jog or stop frame from target minus tracked position. An error within
     * trackingAccuracy leaves the axis idle, a larger one gives a slow jog, and one beyond
     * speedThreshold a fast jog. With accuracy 1 and threshold 10, azimuth 100 against 85 gives
     * error 15 and a fast right jog. There is no wrap at 360. Both preferences are parsed at each
     * comparison, so a missing or non-numeric value throws.
     */
    private static String easyPelcoD(double targetAzimuth, double targetElevation) {
        String rotorControlCommand;
        double azimuthError = targetAzimuth - MainActivity.tracAzimuth;
        double elevationError = targetElevation - MainActivity.tracElevation;
        String elevationCommand = "";
        String azimuthCommand = "";
        // A negative target leaves that axis without a command.
        if (targetElevation >= 0) {
            // With rotorType PELCO-D a positive elevation error drives down, the reverse of the
            // other branch.
            if(Objects.equals(PrefsUtil.getString(MainActivity.getMainContext(),"rotorType"), "PELCO-D")){
                    if (elevationError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))) {
                        elevationCommand = PelcoD.rotorDownCommand;
                        if (elevationError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold"))) {
                            elevationCommand = rotorFastDownCommand;
                        }
                    }
                    else if (elevationError < 0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))) {
                        elevationCommand = PelcoD.rotorUpCommand;
                        if (elevationError < 0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold"))) {
                            elevationCommand = rotorFastUpCommand;
                        }
                    }
            }else {
                if (elevationError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))) {
                    elevationCommand = PelcoD.rotorUpCommand;
                    if (elevationError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold"))) {
                        elevationCommand = rotorFastUpCommand;
                    }
                } else if (elevationError < 0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))) {
                    elevationCommand = PelcoD.rotorDownCommand;
                    if (elevationError < 0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold"))) {
                        elevationCommand = rotorFastDownCommand;
                    }
                }
            }
        }
        if (targetAzimuth >= 0) {
            if (azimuthError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))) {
                azimuthCommand = PelcoD.rotorRightCommand;
                if (azimuthError > Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold"))) {
                    azimuthCommand = rotorFastRightCommand;
                }
            } else if ((azimuthError < (0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"trackingAccuracy"))))) {
                azimuthCommand = PelcoD.rotorLeftCommand;
                if (azimuthError < (0 - Double.parseDouble(PrefsUtil.getString(MainActivity.getMainContext(),"speedThreshold")))) {
                    azimuthCommand = rotorFastLeftCommand;
                }
            }
        }
        // Azimuth wins: elevation is corrected only once azimuth is within trackingAccuracy, and
        // stop is returned when both are.
        if (Objects.equals(azimuthCommand, "") && Objects.equals(elevationCommand, "")) {
            rotorControlCommand = PelcoD.rotorStopCommand;
        } else if (!Objects.equals(azimuthCommand, "")) {
            rotorControlCommand = azimuthCommand;
        } else {
            rotorControlCommand = elevationCommand;
        }

        return rotorControlCommand;
    }


    // Frame: FF + address + payload + checksum (sum of address and payload bytes mod 256)
    private static String encodedPD(String payload) {
        // Address plus payload must be an even count of hex digits. An odd length makes substring
        // throw, and other characters make parseInt throw. With address 01, payload 0008000A sums
        // to 19, giving checksum 13 and frame FF010008000A13.
        String body = PrefsUtil.getString(MainActivity.getMainContext(),
                "rotorAddressCode")+payload;
        int length = body.length();
        int sum = 0;
        for(int j = 0; j < length; j = j + 2) {
            String pair = body.substring(j, j+2);
            sum = sum + Integer.parseInt(pair, 16);
        }
        // toHexString gives lowercase digits without a leading zero, so a sum of 10 becomes a and
        // is padded to 0a.
        String checksum = Integer.toHexString(sum%256);
        if (checksum.length()<2){
            checksum="0"+checksum;
        }
        return "FF"+body+checksum;
    }

    /**
     * Lays out command byte 00, the axis byte and the angle as four uppercase hex digits, so 18000
     * gives 4650. Only 0 to 65535 fits four digits.
     */
    private static String getCommandByDegrees(String axis, int hundredthsOfDegree) {
        return encodedPD("00"+axis+String.format("%04X",hundredthsOfDegree));
    }


    /**
     * Both queries are queued, azimuth first.
     */
    public static void rotorQueryPosition() {
        MainActivity.rotor.addToSendQueue(ByteUtils.hexToByteArray(rotorQueryPositionAzCommand));
        MainActivity.rotor.addToSendQueue(ByteUtils.hexToByteArray(rotorQueryPositionElCommand));
    }

    /**
     * Reset frames bypass the queue, azimuth before elevation.
     */
    public static void rotorReset() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(rotorResetAzCommand));
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(rotorResetElCommand));
    }

    /**
     * Stop goes out at once and is also put on the send queue.
     */
    public static void rotorStop() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(rotorStopCommand));
        MainActivity.rotor.addToSendQueue(ByteUtils.hexToByteArray(rotorStopCommand));
    }

    /**
     * Manual jogs send the slow frames at once, with no change check.
     */
    public static void rotorUp() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(PelcoD.rotorUpCommand));
    }

    public static void rotorDown() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(PelcoD.rotorDownCommand));
    }

    public static void rotorLeft() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(PelcoD.rotorLeftCommand));
    }

    public static void rotorRight() {
        MainActivity.rotor.sendMsg(ByteUtils.hexToByteArray(PelcoD.rotorRightCommand));
    }




}
