package com.calledor.satellite.rotor;

import com.calledor.satellite.MainActivity;

public class HamlibRotctld {

    public static String rotorUpCommand = "M 2 -1\n";                //mantain elevation rotor
    public static String rotorDownCommand = "M 4 -1\n";              //mantain decrease elevation rotor
    public static String rotorLeftCommand = "M 8 -1\n";              //mantain yaw left rotor
    public static String rotorRightCommand = "M 16 -1\n";             //mantain yaw rotate right
    public static String rotorFastUpCommand = "M 2 73\n";           //mantain fast elevation rotor
    public static String rotorFastDownCommand = "M 4 73\n";         //mantain fast decrease elevation rotor
    public static String rotorFastLeftCommand = "M 8 73\n";         //fast left rotor
    public static String rotorFastRightCommand = "M 16 73\n";        //quickly rotate right
    public static String rotorStopCommand = "S\n";            //mantain stop all
    public static String rotorResetCommand = "P 0 0\n";    //Reset position
    public static String rotorQueryPositionCommand = "p\n";   //Query position

    /**
     * Absolute set-position line "P<az> <el>\n". Below the horizon, elevation is fixed at 0.0 and
     * azimuth is the next rise point.
     */
    public static void position() {
        String rotorControlCommand;
        if (MainActivity.satElevation > 0) {
            rotorControlCommand = "P" + MainActivity.rounding(MainActivity.satAzimuth, 1) + " "
                    + MainActivity.rounding(MainActivity.satElevation, 1) + "\n";

        }else{
            rotorControlCommand = "P" + MainActivity.rounding(MainActivity.satNextAzimuth, 1) + " 0.0\n";
 
        }
        // The whole line is compared against the command last sent by any protocol, since
        // lastRotorControlCommand is shared.
        if (!rotorControlCommand.equals(MainActivity.lastRotorControlCommand)) {
            MainActivity.rotor.addToSendQueue(rotorControlCommand.getBytes());
            MainActivity.lastRotorControlCommand = rotorControlCommand;
        }
    }
}
