/*
 * Handles one byte payload for the rotor in one of three modes. Mode 0 sends the payload over the
 * interface chosen in MainActivity: Bluetooth through a BLE characteristic or bleClient, TCP, or
 * UDP either wrapped in an NRL packet or raw. Mode 1 hands it to RotorController.sendMsg. Any
 * other mode decodes it as a rotor response and, by the "rotorType" preference, updates
 * MainActivity's rotorAzimuth, rotorElevation, rotorEnabled or electricityQuantity, posting UI
 * work to the main looper. Errors in mode 0 and in the response mode are recorded through
 * ErrorLog; mode 1 has no catch.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;

import java.util.Objects;
import java.util.UUID;

/**
 * Rotor data task: mode 0 sends data over the configured link, mode 1 passes it to the rotor
 * controller, other modes parse a response received from the rotor.
 */
public final class ReceivedDataTask implements Runnable {
    /**
     * Supplies the context for preference reads, and is also used for sendMsg in mode 1 and for
     * buildNrlPacket.
     */
    public final RotorController rotorController;
    public final byte[] payload;
    /**
     * 0 sends, 1 forwards to sendMsg, and any other value parses a response.
     */
    public final int mode;

    public ReceivedDataTask(RotorController rotorController, byte[] payload, int mode) {
        this.mode = mode;
        this.rotorController = rotorController;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Context context = rotorController.context;
                try {
                    // Nothing is sent while rotorActive is false or the payload is empty.
                    if (MainActivity.rotorActive && payload.length != 0) {
                        // Debug output on the main thread
                        // Read on each run, so a settings change applies to the next command.
                        final int debugType = Prefs.getInt(0, context, "debugType");
                        // The debug post happens before any link is chosen, so it fires even when
                        // no client is available.
                        if (MainActivity.appDebug && debugType == 0) {
                            new Handler(Looper.getMainLooper()).post(new SwitchTaskRunnable(20, payload));
                        }
                        // The Bluetooth branch needs the hash to differ from the first constant,
                        // match the second, and the string to equal "Bluetooth". The Network
                        // branch is reached only when the hash equals the first constant and the
                        // string equals "Network". Any other interface sends nothing.
                        final int hashCode = MainActivity.rotorInterface.hashCode();
                        if (hashCode != -786828786) {
                            if (hashCode == -322116978 && MainActivity.rotorInterface.equals("Bluetooth")) {
                                String address = Prefs.getString(MainActivity.appContext, "rotorBluetoothList", null);
                                // Without a saved device address or a bleClient nothing is sent;
                                // the address is used only to look up the device type.
                                if (address != null && MainActivity.bleClient != null) {
                                    // bleSerial holds the isBleSerialDevice result. True writes the
                                    // characteristic, false uses bleClient.write.
                                    final boolean bleSerial = BleGattManager.isBleSerialDevice(MainActivity.bluetoothAdapter.getRemoteDevice(address));
                                    if (bleSerial) {
                                        // With a serial device but no bleScanner, the payload is
                                        // dropped silently.
                                        if (MainActivity.bleScanner != null) {
                                            final int deviceId = 0;
                                            MainActivity.bleScanner.writeCharacteristic(deviceId, UUID.fromString(MainActivity.rotorServiceUuid), UUID.fromString(MainActivity.rotorNotifyUuid), payload); // Send the command to the writable channel of BLE
                                        }
                                    } else {
                                        MainActivity.bleClient.write(payload, 0);
                                    }
                                }

                            }
                        } else if (MainActivity.rotorInterface.equals("Network")) {
                            // The TCP and UDP checks are independent, but one protocol string can
                            // match only one of them.
                            if (Objects.equals(MainActivity.rotorNetworkProtocol, "TCP")) {
                                if (RotorController.tcpClient != null) {
                                    RotorController.tcpClient.send(payload);
                                }
                            }

                            if (Objects.equals(MainActivity.rotorNetworkProtocol, "UDP")) {
                                // The "nrl" preference defaults to true, so UDP uses NRL packets
                                // unless it is set to false.
                                if (Prefs.getBoolean(context, "nrl", true)) {
                                    // Use NRL communication
                                    String nrlAdd = Prefs.getString(context, "nrlAdd", null);
                                    String nrlPort = Prefs.getString(context, "nrlPort", null);

                                    // The endpoint is built before the udpClient check, so a
                                    // missing or non-numeric port throws NumberFormatException
                                    // here and lands in the catch even when there is no client.
                                    final Endpoint endpoint = new Endpoint(nrlAdd, Integer.parseInt(nrlPort));

                                    if (RotorController.udpClient != null) {
                                        String rotorId = Prefs.getString(context, "rotorId", null);
                                        // Generate NRL protocol packet
                                        final byte[] nrlPacket = rotorController.buildNrlPacket(rotorId, SatelliteUtils.bytesToHex(payload));
                                        final Packet packet = new Packet(nrlPacket, endpoint, 1);
                                        RotorController.udpClient.enqueue(packet);
                                    }
                                } else {
                                    // Send data directly over UDP
                                    String rotorUdpAdd = Prefs.getString(context, "rotorUdpAdd", null);
                                    String rotorUdpPort = Prefs.getString(context, "rotorUdpPort", null);

                                    final Endpoint endpoint = new Endpoint(rotorUdpAdd, Integer.parseInt(rotorUdpPort));

                                    if (RotorController.udpClient != null) {
                                        // Raw mode sends the payload bytes unchanged.
                                        final Packet packet = new Packet(payload, endpoint, 1);
                                        RotorController.udpClient.enqueue(packet);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the send path, including port parse errors and missing
                    // devices, is recorded and the task ends.
                    ErrorLog.record(e);
                }
                return;
            case 1:
                // There is no guard or catch here, so an exception from sendMsg reaches the thread
                // running the task.
                rotorController.sendMsg(payload); // Send data to the rotor
                return;
            default:
                Context appContext = rotorController.context;
                try {
                    // Handle response data from the rotor controller
                    // and parse the current position.
                    final String message = ByteUtils.decode(payload, "UTF-8");
                    final String hexStr = SatelliteUtils.bytesToHex(payload);
                    final int debugType = Prefs.getInt(0, appContext, "debugType");
                    if (MainActivity.appDebug && debugType == 0) {
                        new Handler(Looper.getMainLooper()).post(new DelayedGattTask(10, hexStr, message));
                    }

                    // For example, "EQ12" sets electricityQuantity to 12. A non-numeric value throws and
                    // skips all position parsing below.
                    if (message.startsWith("EQ")) {
                        //Get rid of prepend EQ from command
                        String cmd = message.substring(2).trim();
                        // Only up to three characters are parsed, e.g. "EQ 100" gives 100 while
                        // "EQ1000" is ignored.
                        if (cmd.length() < 4) {
                            MainActivity.electricityQuantity = Integer.parseInt(cmd);
                        }
                    }

                    // A missing rotorType gives null, and a switch on a null String throws
                    // NullPointerException, which the catch records.
                    String type = Prefs.getString(appContext, "rotorType", null);
                    // Parse azimuth and elevation values by rotor type
                    switch (type) {
                        case "LT-01", "RC-2500":
                            if (message.startsWith("AT+ID=")) {
                                int startIndex = 6; // length of "AT+ID="
                                // The id runs from just after "AT+ID=" to the first comma. For
                                // example, "AT+ID=ABCDEFGHIJKLMN,1" yields 14 characters, which
                                // are saved. Without a comma indexOf gives -1 and substring throws
                                // into the catch.
                                int endIndex = message.indexOf(",");
                                String id = message.substring(startIndex, endIndex);
                                if (id.length() == 14) {
                                    Prefs.putString(appContext, "rotorId", id);
                                }
                            }
                        // LT-01 and RC-2500 have no break above, so they also reach parsePosition.
                        case "Yaesu GS232B":
                        case "RC-3040S":
                            rotorController.parsePosition(message);
                            break;

                        case "Hamlib Rotctld":
                            // Exactly two lines are expected. The first goes to rotorAzimuth, the
                            // second to rotorElevation, and values without a '.' are ignored.
                            String[] parts = message.split("\n");
                            // Check if the response is in the form of 2 parts
                            if (parts.length == 2) {
                                // If rotor is not yet active, activate it
                                if (!MainActivity.rotorEnabled) {
                                    MainActivity.rotorEnabled = true;
                                    // Each rotor type posts RotorUiTask with its own code, once,
                                    // on the response that first sets rotorEnabled.
                                    new Handler(Looper.getMainLooper()).post(new RotorUiTask(rotorController, 6));
                                }
                                // Check if the response contains the decimal point .
                                if (parts[0].contains(".")) {
                                    // For example, "180.00\n45.00" sets azimuth from 180.00 and
                                    // elevation from 45.00, each through roundTo(…, 1). A trailing
                                    // newline still gives two parts, because split drops trailing
                                    // empty strings.
                                    MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(parts[0]), 1);
                                }
                                if (parts[1].contains(".")) {
                                    MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(parts[1]), 1);
                                }
                            }
                            break;

                        case "EasyComm II":
                            // Begin with AZ
                            if (message.startsWith("AZ")) {
                                if (!MainActivity.rotorEnabled) {
                                    MainActivity.rotorEnabled = true;
                                    new Handler(Looper.getMainLooper()).post(new RotorUiTask(rotorController, 5));
                                }
                                int indexOfSpace = message.indexOf(" ");
                                int indexOfNewLine = message.indexOf("\n");
                                // Without a space, the reply carries azimuth only. Everything
                                // except digits, '-' and '.' is stripped, and the rest must look
                                // like a signed decimal, e.g. "AZ123.4\r\n" gives 123.4. A failed
                                // match leaves rotorAzimuth unchanged.
                                if (indexOfSpace == -1) {
                                    String azStr = message.substring(2);
                                    // Use regular expression to check if the string is digits
                                    azStr = azStr.replaceAll("[^-0-9.]", "");
                                    if (azStr != null && !azStr.isEmpty()) {
                                        if (azStr.matches("-?\\d+(\\.\\d+)?")) {
                                            MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(azStr), 1);
                                            if (MainActivity.rotorAzimuth < 0) {
                                                // Negative azimuths wrap into the 0–360 range, e.g.
                                                // -10.0 becomes 350.0; elevation is not wrapped.
                                                MainActivity.rotorAzimuth += 360.0;
                                            }
                                        }
                                    }
                                } else {
                                    // With a space, the reply holds both axes, e.g. "AZ123.4
                                    // EL45.6\n". Azimuth is the text between "AZ" and the space.
                                    // Elevation starts three characters after the space, skipping
                                    // " EL", and runs up to the newline if there is one.
                                    MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(message.substring(2, indexOfSpace)), 1);
                                    if (MainActivity.rotorAzimuth < 0) {
                                        MainActivity.rotorAzimuth += 360.0;
                                    }
                                    if (indexOfNewLine != -1) {
                                        MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(indexOfSpace + 3, indexOfNewLine)), 1);
                                    } else {
                                        MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(indexOfSpace + 3)), 1);
                                    }
                                }
                            } else if (message.startsWith("EL")) {
                                // Double.parseDouble ignores leading and trailing whitespace, so
                                // "EL45.6\n" parses as 45.6.
                                MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(2)), 1);
                            }
                            break;

                        case "CalleDor Rotor":
                            if (message.startsWith("AZ")) {
                                if (!MainActivity.rotorEnabled) {
                                    MainActivity.rotorEnabled = true;
                                    new Handler(Looper.getMainLooper()).post(new RotorUiTask(rotorController, 3));
                                }
                            }
                            // The rotor is enabled before this gate, so that happens whatever
                            // attitudeSensor holds.
                            if (!MainActivity.attitudeSensor.equals("Disable")) {
                                // Positions are only parsed while this is "Disable"
                                return;
                            }
                            // Begin with AZ
                            if (message.startsWith("AZ")) {
                                if (!MainActivity.rotorEnabled) {
                                    MainActivity.rotorEnabled = true;
                                    new Handler(Looper.getMainLooper()).post(new RotorUiTask(rotorController, 4));
                                }
                                // From here the parsing matches the EasyComm II case, including
                                // the wrap of negative azimuths.
                                int indexOfSpace = message.indexOf(" ");
                                int indexOfNewLine = message.indexOf("\n");
                                if (indexOfSpace == -1) {
                                    String azStr = message.substring(2);
                                    // Use regular expression to check if the string is digits
                                    azStr = azStr.replaceAll("[^-0-9.]", "");
                                    if (azStr != null && !azStr.isEmpty()) {
                                        if (azStr.matches("-?\\d+(\\.\\d+)?")) {
                                            MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(azStr), 1);
                                            if (MainActivity.rotorAzimuth < 0) {
                                                MainActivity.rotorAzimuth += 360.0;
                                            }
                                        }
                                    }
                                } else {
                                    MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(message.substring(2, indexOfSpace)), 1);
                                    if (MainActivity.rotorAzimuth < 0) {
                                        MainActivity.rotorAzimuth += 360.0;
                                    }
                                    if (indexOfNewLine != -1) {
                                        MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(indexOfSpace + 3, indexOfNewLine)), 1);
                                    } else {
                                        MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(indexOfSpace + 3)), 1);
                                    }
                                }
                            } else if (message.startsWith("EL")) {
                                MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(message.substring(2)), 1);
                            }
                            break;

                        case "PELCO-D":
                            // Enabling here is triggered only by frames that begin with the
                            // PELCO-D sync byte FF.
                            if (hexStr.startsWith("FF")) {
                                if (!MainActivity.rotorEnabled) {
                                    MainActivity.rotorEnabled = true;
                                    new Handler(Looper.getMainLooper()).post(new RotorUiTask(rotorController, 7));
                                }
                            }
                            if (!MainActivity.attitudeSensor.equals("Disable")) {
                                // Positions are only parsed while this is "Disable"
                                return;
                            }

                            // A missing address code concatenates as "null", so neither prefix
                            // below can match and no position is parsed.
                            String addressCode = Prefs.getString(appContext, "rotorAddressCode", null);
                            // Start with azimuth command
                            if (hexStr.length() >= 12 && hexStr.startsWith("FF" + addressCode + "0059")) {
                                // Hex offsets 8 to 12 sit right after the prefix only when
                                // addressCode is two hex characters; the length check keeps
                                // substring in range. For example, a raw value of 15000 gives
                                // 150.0 degrees.
                                String azHex = hexStr.substring(8, 12); // Get the azimuth value (format: 8th-12th digits)
                                int azRaw = ByteUtils.parseHex(azHex); // Convert hexadecimal to integer (raw value)
                                double azDegree = azRaw / 100.0; // Raw value divided by 100 gives the actual degrees
                                MainActivity.rotorAzimuth = MainActivity.roundTo(azDegree, 1);
                            }
                            // Start with elevation command
                            if (hexStr.length() >= 12 && hexStr.startsWith("FF" + addressCode + "005B")) {
                                // Get elevation value (format: 8th-12th digits)
                                String elHex = hexStr.substring(8, 12);
                                // Uses the same field layout as the azimuth frame, selected by the
                                // other prefix.
                                int elRaw = ByteUtils.parseHex(elHex); // Convert hexadecimal to integer (raw value)
                                double elDegree = elRaw / 100.0; // Raw value divided by 100 gives the actual degrees
                                MainActivity.rotorElevation = MainActivity.roundTo(elDegree, 1);
                            }
                            break;
                        default:
                            // Unknown types never set rotorEnabled, so UiTask(12) is posted again
                            // for every response.
                            if (!MainActivity.rotorEnabled) {
                                new Handler(Looper.getMainLooper())
                                        .post(new UiTask(12));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // A parse error stops the rest of the parsing, but fields assigned before the
                    // failure keep their new values.
                    ErrorLog.record(e);
                }
        }
    }
}
