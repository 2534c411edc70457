package com.calledor.satellite.rotor;

import com.calledor.satellite.MainActivity;

public class CalleDorRotor {


    public static String rotorUpCommand = "MU5\n";                //mantain elevation rotor
    public static String rotorDownCommand = "MD5\n";              //mantain decrease elevation rotor
    public static String rotorLeftCommand = "ML5\n";              //mantain yaw left rotor
    public static String rotorRightCommand = "MR5\n";             //mantain yaw rotate right
    private static String rotorFastUpCommand = "MU15\n";          //mantain fast elevation rotor
    private static String rotorFastDownCommand = "MD15\n";        //mantain fast decrease elevation rotor
    private static String rotorFastLeftCommand = "ML15\n";        //fast left rotor
    private static String rotorFastRightCommand = "MR15\n";       //quickly rotate right
    public static String rotorStopCommand = "SA SE\n";            //mantain stop all
    public static String rotorResetCommand = "AZ0.0 EL0.0 \n";    //Reset position
    public static String rotorQueryPositionCommand = "AZ EL\n";   //Query position

    /**
     * Aims at the live position while the satellite is above the horizon. Otherwise it parks at
     * the azimuth where the satellite will next rise, with elevation 0, ready for acquisition.
     */
    public static void position() {
        String rotorControlCommand;
        if (MainActivity.satElevation > 0) {
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satAzimuth, 1) + " EL" + MainActivity.rounding(MainActivity.satElevation, 1) + " \n";
        } else {
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satNextAzimuth, 1) + " EL0.0 \n";
        }
        // lastRotorControlCommand is shared in MainActivity. An unchanged command is not queued
        // again, so repeated calls with the same rounded position send nothing.
        if (!rotorControlCommand.equals(MainActivity.lastRotorControlCommand)) {
            MainActivity.rotor.addToSendQueue(rotorControlCommand.getBytes());
            MainActivity.lastRotorControlCommand = rotorControlCommand;
        }
    }
}
