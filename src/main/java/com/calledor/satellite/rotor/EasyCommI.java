package com.calledor.satellite.rotor;

import com.calledor.satellite.MainActivity;

public class EasyCommI {
    /**
     * Ends the query line and every position line.
     */
    static String newLine = "\n";
     public static String rotorUpCommand = "MU5\n";                //mantain elevation rotor
     public static String rotorDownCommand = "MD5\n";              //mantain decrease elevation rotor
     public static String rotorLeftCommand = "ML5\n";              //mantain yaw left rotor
     public static String rotorRightCommand = "MR5\n";             //mantain yaw rotate right
     public static String rotorFastUpCommand = "MU15\n";           //mantain fast elevation rotor
     public static String rotorFastDownCommand = "MD15\n";         //mantain fast decrease elevation rotor
     public static String rotorFastLeftCommand = "ML15\n";         //fast left rotor
     public static String rotorFastRightCommand = "MR15\n";        //quickly rotate right
     public static String rotorStopCommand = "SA SE\n";            //mantain stop all
     public static String rotorQueryPositionCommand = "AZ EL" + newLine;      //Query position
    public static String rotorResetCommand = "AZ0.0 EL0.0 \n";    //Reset position


    public static void position() {
        String rotorControlCommand;
        // Above the horizon the live azimuth and elevation are sent. Otherwise the antenna is held
        // at satNextAzimuth with elevation 0.0.
        if (MainActivity.satElevation> 0) {
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satAzimuth, 1) + " EL"
                    + MainActivity.rounding(MainActivity.satElevation, 1) + " UP"
                    + MainActivity.upFrequencyDoppler + " ";

        }else{
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satNextAzimuth, 1) + " EL0.0 UP"
            + MainActivity.upFrequencyDoppler + " ";

        }
        // When modeInvert is positive the uplink mode swaps between USB and LSB. Any other mode
        // passes unchanged, and a null radioMode makes the String switch throw.
        String radioMode = MainActivity.radioMode;
        switch (radioMode) {
            case "USB":
                if (MainActivity.modeInvert > 0) {
                    radioMode = "LSB";
                }
                break;
            case "LSB":
                if (MainActivity.modeInvert > 0) {
                    radioMode = "USB";
                }
                break;
        }
        // Only the uplink mode can be swapped. The last field repeats MainActivity.radioMode as
        // is, so USB with modeInvert 1 gives LSB after the UP frequency and USB after the DN
        // frequency.
        rotorControlCommand += radioMode + " DN" + MainActivity.downFrequencyDoppler + " " + MainActivity.radioMode + newLine;//EasyComm I
        // The previous line is stored only when a new one is queued, so repeated identical updates
        // queue nothing.
        if (!rotorControlCommand.equals(MainActivity.lastRotorControlCommand)) {
            MainActivity.rotor.addToSendQueue(rotorControlCommand.getBytes());
            MainActivity.lastRotorControlCommand = rotorControlCommand;
        }
    }
}
