/*
 * Drives an antenna rotor over the network (UDP or TCP) or over Bluetooth. It reacts to UdpClient
 * and TcpClient callbacks by flipping the shared MainActivity flags rotorActive and rotorEnabled,
 * and it posts numbered ConnectionTask codes to the main thread or to executors. Outgoing commands
 * are chosen by the "rotorType" preference and are either queued in MainActivity.pendingCommands,
 * which a single-threaded scheduler drains, or sent directly. In TCP mode, a UDP broadcast ping
 * discovers the device, and the cmd=pong reply stores its address, port and id in Prefs. In UDP
 * mode, packets arrive either raw or inside an NRL2 header checked against stored ids.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.rotor.EasyCommI;
import com.calledor.satellite.rotor.PelcoD;

import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class RotorController implements Listener, TcpClientListener {
    public final Context context;
    /**
     * Static and single-threaded, so queue-drain tasks from every instance run one at a time in
     * submission order.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    /**
     * Both clients are static and shared by all instances. release sets udpClient back to null but
     * only disconnects tcpClient.
     */
    public static UdpClient udpClient = null;
    public static TcpClient tcpClient = null;
    public RotorController(Context context) {
        // Keeps the application context rather than the caller's, so a stored Activity is not held
        // alive.
        this.context = context.getApplicationContext();
    }
    @Override
    public void onError(String message, IOException e) {

    }


    /**
     * Builds a packet as hex text in this order: a fixed header, the length field, the stored sid,
     * deviceId, a fixed constant block, and then the payload hex, converted to bytes at the end.
     */
    public byte[] buildNrlPacket(String deviceId, String hex) {
        String sid = Prefs.getString(context, "sid", null);
        // rotorId is looked up but not part of the packet
        Prefs.getString(context, "rotorId", null);
        // Length field example: a 12-character payload hex is 6 bytes, and 6 + 48 = 54, so the
        // text "54" goes through stringToHex.
        String headerHex = "4E524C32" + ByteUtils.stringToHex("" + (hex.length()/2 + 48)) + sid + deviceId
                + "05000000445472616300000000000000000000000000000000000000";

        return  SatelliteUtils.hexToBytes(headerHex +hex);
    }

    /**
     * Empties the pending command queue first, then tears down the link named by the
     * "rotorInterface" preference. For Network, only the client matching "rotorNetworkProtocol" is
     * unregistered and closed; for Bluetooth, bleClient is disconnected.
     */
    public void release() {
        MainActivity.pendingCommands.clear();
        switch (Prefs.getString(this.context, "rotorInterface", null)) {
            case "Network":
                if(Objects.equals(Prefs.getString(this.context, "rotorNetworkProtocol", null), "TCP")){
                    if (tcpClient != null) {
                        tcpClient.listeners.remove(this);
                        tcpClient.disconnect();
                    }
                }
                if(Objects.equals(Prefs.getString(this.context, "rotorNetworkProtocol", null), "UDP")){
                    if (udpClient != null) {
                        udpClient.listeners.remove(this);
                        // The receive thread is interrupted and notified before the socket closes,
                        // so the receive loop stops along with the socket.
                        Thread receiveThread = udpClient.getReceiveThread();
                        receiveThread.interrupt();
                        udpClient.notifyReceiveStopped();
                        udpClient.closeSocket();
                        // Clearing the reference makes the next connect() create a fresh
                        // UdpClient.
                        udpClient = null;
                    }
                }
                break;
            case "Bluetooth":
                MainActivity.bleClient.disconnect(0);
                break;
        }
    }

    /**
     * Decides by MainActivity.rotorInterface, not the preference release reads. Bluetooth does
     * nothing here. Network always makes sure a UdpClient exists with this controller registered.
     */
    public void connect() {
        switch (MainActivity.rotorInterface) {
            case "Bluetooth":

                break;
            case "Network":
                if (udpClient == null) {
                    udpClient = UdpClient.create();
                    if (!udpClient.listeners.contains(this)) {
                        udpClient.listeners.add(this);
                    }
                }
                if (Objects.equals(MainActivity.rotorNetworkProtocol, "TCP")) {
                    // TCP mode first finds the device: it broadcasts "cmd=ping\n" to the
                    // "broadcastAdd" preference (default broadcast address) on port 60059 from
                    // local port 5678 with a 10 s timeout. onPacketReceived's TCP branch handles
                    // the pong that comes back.
                    Endpoint endpoint = new Endpoint(Prefs.getString(context, "broadcastAdd", "255.255.255.255"), 60059);
                    UdpClient udp = udpClient;
                    UdpConfig config = new UdpConfig();
                    config.charsetName = "UTF-8";
                    config.timeout = 10000L;
                    config.localPort = 5678;
                    udp.config = config;
                    Packet dataPacket = new Packet();
                    dataPacket.endpoint = endpoint;
                    dataPacket.text = "cmd=ping\n";
                    dataPacket.type = 1;
                    // Each queued packet takes the next value of a shared atomic counter, so ids
                    // stay unique across threads.
                    dataPacket.id = DataReceivedEvent.idCounter.getAndIncrement();
                    udp.enqueue(dataPacket);
                }else {
                    // UDP mode hands setup to ConnectionTask code 10 on the IO executor.
                    TaskExecutor executor = TaskExecutor.getInstance();
                    executor.ensureExecutors();
                    executor.ioExecutor.execute(new ConnectionTask(this, 10));
                }
                break;
        }
    }
    @Override
    public void onConnecting() {
        if (!MainActivity.rotorActive) {
            MainActivity.rotorActive = true;
        }
        if (Objects.equals(MainActivity.currentRotorType, "EasyComm I") || Objects.equals(MainActivity.currentRotorType, "Hamlib Rotctld")) {
            if (!MainActivity.rotorEnabled) {
                MainActivity.rotorEnabled = true;
                new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 12));
            }
        }

        boolean nrlEnabled = Prefs.getBoolean(context, "nrl", true);
        if (!MainActivity.attitudeSensor.equals("Disable")) {
            if (!nrlEnabled) {
                if (!MainActivity.rotorEnabled) {
                    if (Objects.equals(MainActivity.currentRotorType, "PELCO-D")) {
                        MainActivity.rotorEnabled = true;
                        new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 13));
                    }
                }
            }
        }
    }
    /**
     * Clears both shared flags so the next onConnected or onConnecting runs its first-connect
     * posts again.
     */
    @Override
    public void onDisconnected() {
        MainActivity.rotorEnabled = false;
        MainActivity.rotorActive = false;

    }
    @Override
    public void onClosed() {


    }
    @Override
    public void onSent() {


    }

    /**
     * Data from the link is forwarded unchanged through sendBytes.
     */
    @Override
    public void onReceive(DataReceivedEvent event) {
        sendBytes(event.data);
    }
    /**
     * Besides clearing the flags, posts code 11 on the main thread and zeroes electricityQuantity.
     */
    @Override
    public void onConnectionLost() {
        MainActivity.rotorEnabled = false;
        MainActivity.rotorActive = false;
        new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 11));
        MainActivity.electricityQuantity = 0;

    }
    /**
     * Same first-connect posts as onConnecting, with codes 1 and 2 and no "nrl" check. It then
     * sends the rotor type's position query over TCP right away.
     */
    @Override
    public void onConnected() {
        Log.e("onConnected", "TCP onConnected");
        MainActivity.rotorActive = true;
        if (Objects.equals(MainActivity.currentRotorType, "EasyComm I") || Objects.equals(MainActivity.currentRotorType, "Hamlib Rotctld")) {
            if (!MainActivity.rotorEnabled) {
                MainActivity.rotorEnabled = true;
                new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 1));
            }
        }
        if (!MainActivity.attitudeSensor.equals("Disable")) {
            if (!MainActivity.rotorEnabled) {
                if (Objects.equals(MainActivity.currentRotorType, "PELCO-D")) {
                    MainActivity.rotorEnabled = true;
                    new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 2));
                }
            }
        }
        if(tcpClient != null) {
            String hex = getQueryCommand();
            tcpClient.send(SatelliteUtils.hexToBytes(hex));
        }
    }

    /**
     * Which branch parses the packet depends on MainActivity.rotorNetworkProtocol, not on which
     * client delivered it.
     */
    @Override
    public void onPacketReceived(Packet packet) {
        String cmd = packet.text;
        byte[] data = packet.data;
        String hex = SatelliteUtils.bytesToHex(data);
        Log.e("udpData", "udpData:" + cmd);
        switch (MainActivity.rotorNetworkProtocol) {
            case "UDP":

                boolean nrl = Prefs.getBoolean(context, "nrl", true);

                // With "nrl" off, every packet counts as rotor data and is forwarded raw.
                if (!nrl) {
                    if (!MainActivity.rotorActive) {
                        MainActivity.rotorActive = true;
                    }
                    sendBytes(data);
                } else {
                    if (cmd.startsWith("NRL2")) {
                        String sid = Prefs.getString(context, "sid", null);
                        String rotorId = Prefs.getString(context, "rotorId", null);
                        // The checks work on hex characters, two per byte: at least 96 characters
                        // (48 bytes) of header, rotorId at characters 12–25 and sid at 26–39.
                        // Example: a 100-byte packet gives 200 hex characters, and the 104
                        // characters after index 96 (52 bytes) are forwarded.
                        if (hex.length() >= 96) {
                            String packetRotorId = hex.substring(12, 26);
                            String packetSid = hex.substring(26, 40);
                            // Only a packet under this rotor's and this station's ids is its reply
                            if (Objects.equals(rotorId, packetRotorId) && Objects.equals(sid, packetSid)) {
                                if (!MainActivity.rotorActive) {
                                    MainActivity.rotorActive = true;
                                }
                                if (hex.length()> 96){
                                    sendBytes(SatelliteUtils.hexToBytes(hex.substring(96)));
                                }
                            }
                        }
                    }
                }
                break;
            case "TCP":
                // The pong reply is a set of "&"-separated key=value fields. At least five are
                // needed, and the first must start with "cmd=pong".
                String[] parts = cmd.split("&");
                if (parts.length > 4) {
                    if (parts[0].startsWith("cmd=pong")) {
                        String deviceTypeKey = parts[1];
                        // Everything after the first '=' is kept. With no '=', indexOf gives -1,
                        // and -1 + 1 = 0 keeps the whole field; for example "port=4533" becomes
                        // "4533".
                        deviceTypeKey =  deviceTypeKey.substring(deviceTypeKey.indexOf("=") + 1);
                        // Type "2" stores radio address, port and id without touching the rotor
                        // link. Type "1" and any other type store rotor settings and then toggle
                        // the shared rotor's TCP link.
                        switch (deviceTypeKey) {
                            case "1":
                                String rotorAdd = parts[2];
                                rotorAdd = rotorAdd.substring(rotorAdd.indexOf("=") + 1);
                                Prefs.putString(context, "rotorTcpAdd", rotorAdd);
                                String rotorPort = parts[3];
                                rotorPort = rotorPort.substring(rotorPort.indexOf("=") + 1);
                                Prefs.putString(context, "rotorTcpPort", rotorPort);
                                String rotorId = parts[4];
                                rotorId = rotorId.substring(rotorId.indexOf("=") + 1);
                                Prefs.putString(context, "rotorId", rotorId);
                                MainActivity.rotor.toggleTcp();
                                break;
                            case "2":
                                String radioAdd = parts[2];
                                radioAdd = radioAdd.substring(radioAdd.indexOf("=") + 1);
                                Prefs.putString(context, "radioTcpAdd", radioAdd);
                                String radioPort = parts[3];
                                radioPort = radioPort.substring(radioPort.indexOf("=") + 1);
                                Prefs.putString(context, "radioTcpPort", radioPort);
                                String radioId = parts[4];
                                radioId = radioId.substring(radioId.indexOf("=") + 1);
                                Prefs.putString(context, "radioId", radioId);
                                break;
                            default:
                                String address = parts[2];
                                address = address.substring(address.indexOf("=") + 1);
                                Prefs.putString(context, "rotorTcpAdd", address);
                                String port = parts[3];
                                port = port.substring(port.indexOf("=") + 1);
                                Prefs.putString(context, "rotorTcpPort", port);
                                String id = parts[4];
                                id = id.substring(id.indexOf("=") + 1);
                                Prefs.putString(context, "rotorId", id);
                                MainActivity.rotor.toggleTcp();
                                break;
                        }

                        // Fields 5–7 carry latitude, longitude and altitude. They are stored only
                        // when automatic location updates are off, along with a formatted update
                        // time.
                        if (parts.length > 7) {
                            boolean locationAutoUpdate = Prefs.getBoolean(context, "locationAutoUpdate", false);
                            if (!locationAutoUpdate){
                                String lat = parts[5];
                                lat = lat.substring(lat.indexOf("=") + 1);
                                Prefs.putString(context, "userLatitude", lat);
                                String lng = parts[6];
                                lng = lng.substring(lng.indexOf("=") + 1);
                                Prefs.putString(context, "userLongitude", lng);
                                String alt = parts[7];
                                alt = alt.substring(alt.indexOf("=") + 1);
                                Prefs.putString(context, "userAltitude", alt);
                                Prefs.putString(context, "locationLastUpdateTime", context.getString(R.string.setup_last_updated) + MainActivity.formatDate(new Date()));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Synchronized so that the check-then-add on the shared queue is not interleaved by other
     * callers.
     */
    public synchronized void addToSendQueue(byte[] data) {
        if (data == null || data.length == 0) return;

        // Once the queue is over its limit, all pending commands are dropped, not just the oldest.
        // Example: with a limit of 10 and 11 queued, the queue is emptied and then holds only this
        // command.
        if ( MainActivity.pendingCommands.size() > MainActivity.maxPendingCommands) {
            MainActivity.pendingCommands.clear();
            Log.w("rotorDataQueue", "旋转器队列已满，丢弃数据");
        }

        MainActivity.pendingCommands.add(data);
        // One drain task (code 0) is scheduled for every command added.
        scheduler.execute(new ConnectionTask(this, 0));

    }

    /**
     * Most rotor types map to one ASCII command sent as hex. PELCO-D instead queues two commands,
     * azimuth then elevation, on MainActivity.rotor, leaving cmdHex empty. An unknown type sends
     * nothing.
     */
    public void queryPosition() {
        String cmdHex = "";
        String cmd;

        switch (Prefs.getString(context, "rotorType", "")) {
            case "Yaesu GS232B":
                cmd = "C2\r\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "EasyComm I":
                cmd = EasyCommI.rotorQueryPositionCommand;
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "EasyComm II":
                cmd = "AZ EL\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "Hamlib Rotctld":
                cmd = "p\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "RC-3040S":
                cmd = "C2\r\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "CalleDor Rotor":
                cmd = "AZ EL\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "RC-2500":
            case "LT-01":
                cmd = "C2\r\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "PELCO-D":
                cmd = PelcoD.rotorQueryPositionAzCommand;
                MainActivity.rotor.addToSendQueue(SatelliteUtils.hexToBytes(PelcoD.rotorQueryPositionAzCommand));
                MainActivity.rotor.addToSendQueue(SatelliteUtils.hexToBytes(PelcoD.rotorQueryPositionElCommand));
                break;
        }

        if (!cmdHex.isEmpty()) {
            addToSendQueue(SatelliteUtils.hexToBytes(cmdHex));
        }
    }
    /**
     * Same mapping as queryPosition, returned as hex text instead of queued. PELCO-D returns only
     * the azimuth query, and an unknown type gives "".
     */
    public String getQueryCommand() {
        switch (Prefs.getString(context, "rotorType", "")) {
            case "Yaesu GS232B":
                return ByteUtils.stringToHex( "C2\r\n");
            case "EasyComm I":
                return ByteUtils.stringToHex(EasyCommI.rotorQueryPositionCommand);
            case "EasyComm II":
                return ByteUtils.stringToHex("AZ EL\n");
            case "Hamlib Rotctld":
                return ByteUtils.stringToHex("p\n");
            case "RC-3040S":
                return ByteUtils.stringToHex("C2\r\n");
            case "CalleDor Rotor":
                return ByteUtils.stringToHex("AZ EL\n");
            case "RC-2500":
            case "LT-01":
                return ByteUtils.stringToHex("C2\r\n");
            case "PELCO-D":
               return PelcoD.rotorQueryPositionAzCommand;
            default:
                return "";
        }
    }
    /**
     * When enabled and connected with an open socket, the link is taken down. Otherwise connection
     * is left to ConnectionTask code 9 on the IO executor.
     */
    public void toggleTcp() {
        if(MainActivity.rotorEnabled &&   tcpClient != null && tcpClient.isConnected() && ! tcpClient.getSocket().isClosed()) {
            if(tcpClient != null) {
                tcpClient.listeners.remove(this);
                tcpClient.disconnect();
            }
        }else {
            TaskExecutor executor = TaskExecutor.getInstance();
            executor.ensureExecutors();
            executor.ioExecutor.execute(new ConnectionTask(this, 9));
        }
    }
    /**
     * Stop commands skip the queue and go straight out through sendMsg. PELCO-D sends its stop
     * both directly and through the queue.
     */
    public void stopRotor() {
        String cmd = "";
        String cmdHex = "";
        switch (Prefs.getString(context, "rotorType", "")) {
            case "Yaesu GS232B":
                cmd = "S\r\n";
                cmdHex = ByteUtils.stringToHex(cmd);
                break;
            case "EasyComm I":
                cmd = EasyCommI.rotorQueryPositionCommand;
                cmdHex = ByteUtils.stringToHex("SA SE\n");
                break;
            case "EasyComm II":
                cmdHex = ByteUtils.stringToHex("SA SE\n");
                break;
            case "Hamlib Rotctld":
                cmdHex = ByteUtils.stringToHex("S\n");
                break;
            case "RC-3040S":
                cmdHex = ByteUtils.stringToHex("S\r\n");
                break;
            case "CalleDor Rotor":
                cmdHex = ByteUtils.stringToHex("SA SE\n");
                break;
            case "PELCO-D":
                cmd = PelcoD.rotorStopCommand;
                MainActivity.rotor.sendMsg(SatelliteUtils.hexToBytes(PelcoD.rotorStopCommand));
                MainActivity.rotor.addToSendQueue(SatelliteUtils.hexToBytes(PelcoD.rotorStopCommand));
                break;
            case "RC-2500":
            case "LT-01":
                cmdHex = ByteUtils.stringToHex("S\r\n");
                break;
        }
        if (!cmdHex.isEmpty()) {
            sendMsg(SatelliteUtils.hexToBytes(cmdHex));
        }
    }

    /**
     * Drops the data silently while sendInProgress is set; otherwise ReceivedDataTask code 0 runs
     * it on the IO executor.
     */
    public void sendMsg(byte[] data) {
        if (MainActivity.sendInProgress) {
            return;
        }
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.ensureExecutors();
        executor.ioExecutor.execute(new ReceivedDataTask(this,data,0));
    }

    /**
     * Null or empty data is ignored. The task (code 2) runs on dataExecutor, which is separate
     * from sendMsg's IO executor.
     */
    public void sendBytes(byte[] data) {

        if (data == null || data.length < 1) return;
        MainActivity.sendInProgress = true;
        TaskExecutor executor = TaskExecutor.getInstance();
        executor.ensureExecutors();
        // sendInProgress is set only around this submission and is back to false before the method
        // returns.
        executor.dataExecutor.execute(new ReceivedDataTask(this,data,2));
        MainActivity.sendInProgress = false;
    }
    /**
     * Only text beginning "AZ=" is parsed, and the first such reply while disabled sets
     * rotorEnabled and posts code 8.
     */
    public void parsePosition(String str) {
        if (str.startsWith("AZ=")) {
            if (!MainActivity.rotorEnabled) {
                MainActivity.rotorEnabled = true;
                new Handler(Looper.getMainLooper()).post(new ConnectionTask(this, 8));
            }
            int azStart = str.indexOf("AZ=");
            if (azStart != -1) {
                // Exactly three characters follow each tag. "AZ=-45 EL=030" gives azimuth -45.0
                // and elevation 30.0, while "AZ=123.4" reads only "123". Fewer than three
                // characters after a tag makes substring throw.
                String azStr = str.substring(azStart + 3, azStart + 6);
                MainActivity.rotorAzimuth = MainActivity.roundTo(Double.parseDouble(azStr),1);
                // Negative azimuths wrap into 0–360, so -45.0 becomes 315.0; elevation is not
                // wrapped.
                if(MainActivity.rotorAzimuth < 0){
                    MainActivity.rotorAzimuth = MainActivity.rotorAzimuth + 360.0;
                }
            }

            int elStart = str.indexOf("EL=");
            if (elStart != -1) {
                String elStr = str.substring(elStart + 3, elStart + 6);
                MainActivity.rotorElevation = MainActivity.roundTo(Double.parseDouble(elStr),1);
            }
        }
    }
}
