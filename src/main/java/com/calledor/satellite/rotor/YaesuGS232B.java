package com.calledor.satellite.rotor;

import com.calledor.satellite.MainActivity;

import java.util.Locale;

public class YaesuGS232B {

    public static String rotorUpCommand = "X1\r\nU\r\n";                //mantain elevation rotor
    public static String rotorDownCommand = "X1\r\nD\r\n";              //mantain decrease elevation rotor
    public static String rotorLeftCommand = "X1\r\nL\r\n";              //mantain yaw left rotor
    public static String rotorRightCommand = "X1\r\nR\r\n";             //mantain yaw rotate right
    public static String rotorFastUpCommand = "X3\r\nU\r\n";           //mantain fast elevation rotor
    public static String rotorFastDownCommand = "X3\r\nD\r\n";         //mantain fast decrease elevation rotor
    public static String rotorFastLeftCommand = "X3\r\nL\r\n";         //fast left rotor
    public static String rotorFastRightCommand = "X3\r\nR\r\n";        //quickly rotate right
    public static String rotorStopCommand = "S\r\n";            //mantain stop all
    public static String rotorResetCommand = "W000 000\r\n";    //Reset position
    public static String rotorQueryPositionCommand = "C2\r\n";   //Query position

    /**
     * The W command takes whole degrees as three digits, e.g. azimuth 5.6 becomes "006" and
     * elevation 45.4 becomes "045". Because of this rounding, moves under half a degree produce
     * the same text and are not resent.
     */
    public static void position() {
        String rotorControlCommand;
        if (MainActivity.satElevation> 0) {
            rotorControlCommand = "W" + String.format(Locale.getDefault(), "%03d",Math.round(MainActivity.satAzimuth)) + " "
                    + String.format("%03d",Math.round(MainActivity.satElevation)) + "\r\n";
        }else{
            // Below the horizon the rotor waits at the next rise azimuth with elevation 000.
            rotorControlCommand = "W" + String.format(Locale.getDefault(),"%03d",Math.round(MainActivity.satNextAzimuth)) + " "
                    + "000"+ "\r\n";

        }
        if (!rotorControlCommand.equals(MainActivity.lastRotorControlCommand)) {
            MainActivity.rotor.addToSendQueue(rotorControlCommand.getBytes());
            MainActivity.lastRotorControlCommand = rotorControlCommand;
        }

    }
}
