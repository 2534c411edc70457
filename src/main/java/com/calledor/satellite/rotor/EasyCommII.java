/*
 * Builds the EasyComm II tracking line, which adds uplink and downlink frequencies with UM and DM
 * mode fields to the antenna target. It queues the line on MainActivity.rotor only when it differs
 * from MainActivity.lastRotorControlCommand. The string fields are fixed jog, stop, query and
 * reset lines.
 */
package com.calledor.satellite.rotor;

import com.calledor.satellite.MainActivity;

public class EasyCommII {

    public static String rotorUpCommand = "MU5\n";                //mantain elevation rotor
    public static String rotorDownCommand = "MD5\n";              //mantain decrease elevation rotor
    public static String rotorLeftCommand = "ML5\n";              //mantain yaw left rotor
    public static String rotorRightCommand = "MR5\n";             //mantain yaw rotate right
    public static String rotorFastUpCommand = "MU15\n";           //mantain fast elevation rotor
    public static String rotorFastDownCommand = "MD15\n";         //mantain fast decrease elevation rotor
    public static String rotorFastLeftCommand = "ML15\n";         //fast left rotor
    public static String rotorFastRightCommand = "MR15\n";        //quickly rotate right
    public static String rotorStopCommand = "SA SE\n";            //mantain stop all
    public static String rotorQueryPositionCommand = "AZ EL\n";   //Query position
    public static String rotorResetCommand = "AZ0.0 EL0.0 \n";    //Reset position

    public static void position() {
        String rotorControlCommand;
        // Below the horizon the target is satNextAzimuth at elevation 0.0, while the frequencies
        // are still sent.
        if (MainActivity.satElevation > 0) {
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satAzimuth, 1) + " EL"
                    + MainActivity.rounding(MainActivity.satElevation, 1) + " UP"
                    + MainActivity.upFrequencyDoppler + " UM";

        }else{
            rotorControlCommand = "AZ" + MainActivity.rounding(MainActivity.satNextAzimuth, 1) + " EL0.0 UP"
            + MainActivity.upFrequencyDoppler + " UM";
 
        }
        // A positive modeInvert swaps USB and LSB for the uplink only. Other modes pass through,
        // and a null radioMode throws in the switch.
        String radioMode = MainActivity.radioMode;
        switch (radioMode) {
            case "USB":
                if (MainActivity.modeInvert>0){
                    radioMode = "LSB";
                }
                break;
            case "LSB":
                if (MainActivity.modeInvert>0){
                    radioMode = "USB";
                }
                break;
        }
        // UM carries the possibly swapped mode and DM the unchanged one, with no space after the
        // tag, so USB with modeInvert 1 gives UMLSB and DMUSB.
        rotorControlCommand += radioMode + " DN" + MainActivity.downFrequencyDoppler 
                            + " DM" + MainActivity.radioMode + "\n";//EasyComm II
        // lastRotorControlCommand is shared with the other position builders that write it, so an
        // identical line from any of them suppresses this one.
        if (!rotorControlCommand.equals(MainActivity.lastRotorControlCommand)) {
            MainActivity.rotor.addToSendQueue(rotorControlCommand.getBytes());
            MainActivity.lastRotorControlCommand = rotorControlCommand;
        }
    }
}
