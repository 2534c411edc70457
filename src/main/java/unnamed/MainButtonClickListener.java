/*
 * Click handler shared by several main-screen buttons, where the action fixed at construction
 * picks the behavior. Every branch reads or writes static state on MainActivity or the app
 * preferences, so those must be set up before a click arrives. Commands leave through the rotor's
 * send queue or sendMsg, or through radio.send with a channel number.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.rotor.PelcoD;

import java.util.Objects;

/**
 * action 0 toggles aosReminder, 1 toggles compass mode, 2 clears the debug text, 3 sends debug
 * input, 4 homes the rotor, and any other value toggles auto-tracking.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    /**
     * Set once per listener. Every value outside 0 to 4 means the auto-tracking toggle.
     */
    public final int action;

    public MainButtonClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        // Used only by action 4. The final send there happens only when command is no longer
        // empty.
        int commandIndex = 2;
        String command = "";
        switch (action) {
            case 0:
                // Toggles the AOS reminder; it counts as on while never set.
                PrefsUtil.putBoolean(MainActivity.appContext, "aosReminder", !PrefsUtil.getBoolean(MainActivity.appContext, "aosReminder", true));
                return;
            case 1:
                {
                    // Reads the in-memory rotor type, not the saved preference that action 4 uses.
                    String rotorType = MainActivity.currentRotorType;
                    // compassEnabled is flipped before sending, so the command matches the new
                    // state. For example, when it was false, CalleDor Rotor gets "d\r" and RC-2500
                    // gets "AT+DEMO=ON\r\n". Other rotor types change nothing.
                    if (!rotorType.equals("CalleDor Rotor")) {
                        if (rotorType.equals("RC-2500")) {
                            boolean compassEnabled = MainActivity.compassEnabled;
                            MainActivity.compassEnabled = !compassEnabled;
                            MainActivity.rotor.addToSendQueue((!compassEnabled ? "AT+DEMO=ON" : "AT+DEMO=OFF").concat("\r\n").getBytes());
                        }
                    } else {
                        boolean compassEnabled = MainActivity.compassEnabled;
                        MainActivity.compassEnabled = !compassEnabled;
                        MainActivity.rotor.addToSendQueue((!compassEnabled ? "d" : "a").concat("\r").getBytes());
                    }
                    return;
                }
            case 2:
                MainActivity.debugTextView.setText("");
                return;
            case 3:
                {
                    String input = MainActivity.debugCommandEdit.getText().toString();
                    // Empty input sends nothing.
                    if (!TextUtils.isEmpty(input)) {
                        // debugType 0 goes to the rotor, as hex for PELCO-D and as raw text
                        // otherwise. Type 1 goes to radio 1, and any other type to
                        // radio 2.
                        int debugType = PrefsUtil.getInt(0, MainActivity.appContext, "debugType");
                        if (debugType == 0) {
                            if (Objects.equals(MainActivity.currentRotorType, "PELCO-D")) {
                                MainActivity.rotor.addToSendQueue(SatelliteUtils.hexToBytes(input));
                            } else {
                                MainActivity.rotor.addToSendQueue(input.getBytes());
                            }
                        } else if (debugType == 1) {
                            // matches() needs the whole radio type to equal one of the three names.
                            // Those get the text bytes, and everything else is parsed as hex.
                            if (MainActivity.currentRadioType.matches("Hamlib Rigctld|KENWOOD|YAESU")) {
                                MainActivity.radio.send(input.getBytes(), 1);
                            } else {
                                MainActivity.radio.send(SatelliteUtils.hexToBytes(input), 1);
                            }
                        } else if (MainActivity.currentRadioType.matches("Hamlib Rigctld|KENWOOD|YAESU")) {
                            MainActivity.radio.send(input.getBytes(), 2);
                        } else {
                            MainActivity.radio.send(SatelliteUtils.hexToBytes(input), 2);
                        }
                    }
                    return;
                }
            case 4:
                {
                    // Sends the rotor to azimuth 0 / elevation 0 using the configured rotor protocol.
                    RotorController rotor = MainActivity.rotor;
                    // Reads the saved preference through the rotor's own context, so it can differ
                    // from the MainActivity.currentRotorType that action 1 uses.
                    String rotorType = PrefsUtil.getString(rotor.context, "rotorType", "");
                    // CalleDor Rotor keeps the initial commandIndex 2. An unknown or unsaved type
                    // becomes -1, leaving command empty so nothing is sent.
                    switch (rotorType) {
                        case "Hamlib Rotctld":
                            commandIndex = 0;
                            break;
                        case "Yaesu GS232B":
                            commandIndex = 1;
                            break;
                        case "CalleDor Rotor":
                            break;
                        case "EasyComm II":
                            commandIndex = 3;
                            break;
                        case "PELCO-D":
                            commandIndex = 4;
                            break;
                        case "LT-01":
                            commandIndex = 5;
                            break;
                        case "EasyComm I":
                            commandIndex = 6;
                            break;
                        case "RC-2500":
                            commandIndex = 7;
                            break;
                        case "RC-3040S":
                            commandIndex = 8;
                            break;
                        default:
                            commandIndex = -1;
                            break;
                    }
                    // Several types share the "W000 000" text and others the "AZ0.0 EL0.0" text.
                    // Each is turned into hex by stringToHex here and passed through hexToBytes
                    // before sending.
                    switch (commandIndex) {
                        case 0:
                            command = ByteUtils.stringToHex("P 0 0\n");
                            break;
                        case 1:
                            command = ByteUtils.stringToHex("W000 000\r\n");
                            break;
                        case 2:
                            command = ByteUtils.stringToHex("AZ0.0 EL0.0 \n");
                            break;
                        case 3:
                            command = ByteUtils.stringToHex("AZ0.0 EL0.0 \n");
                            break;
                        case 4:
                            {
                                // This type sends its two reset commands directly, first azimuth
                                // and then elevation, and leaves command empty so the final send
                                // is skipped.
                                MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorResetAzCommand));
                                MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorResetElCommand));
                                break;
                            }
                        case 5:
                        case 7:
                            command = ByteUtils.stringToHex("W000 000\r\n");
                            break;
                        case 6:
                            {
                                command = ByteUtils.stringToHex("AZ0.0 EL0.0 \n");
                                break;
                            }
                        case 8:
                            command = ByteUtils.stringToHex("W000 000\r\n");
                            break;
                        default:
                            break;
                    }
                    // Only the PelcoD case and the -1 case reach this point with command still
                    // empty.
                    if (!command.isEmpty()) {
                        rotor.sendMsg(SatelliteUtils.hexToBytes(command));
                    }
                    return;
                }
            default:
                {
                    // Flips the static flag, then labels the button by the new state. When
                    // tracking was off, it becomes on and shows the auto label, and otherwise the
                    // manual label.
                    boolean autoTrack = MainActivity.autoTrac;
                    MainActivity.autoTrac = !autoTrack;
                    MainActivity.modeToggleButton.setText(!autoTrack ? StringResourceIds.trac_button_mode_auto : StringResourceIds.trac_button_mode_manual);
                    return;
                }
        }
    }
}
