/*
 * Serializes all traffic to radio 1 and radio 2 on one executor thread, so writes, connects and
 * closes run strictly in the order they were queued. refresh(id) swaps radio id's last-sent record
 * into the static MainActivity fields, lets the sync routine for its radio type queue commands
 * through addToSendQueue, then swaps radio 1 back, so those routines need not know which radio
 * they serve. write picks the first transport open for the id and drops the data when none is. A
 * failed write, or the radio hanging up a TCP link, closes that radio's link and clears
 * radioActive[id].
 */
package com.calledor.satellite.radio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;
import com.calledor.satellite.SerialClientBle;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.PrefsUtil;
import unnamed.SatelliteUtils;
import unnamed.SwitchTaskRunnable;

/**
 * The link to radio 1 and radio 2 (MainActivity.radio). The radio classes queue their commands
 * with addToSendQueue for the radio that refresh() is syncing; send() names the radio. One thread
 * writes the queue out in order over the radio's interface: TCP to radioTcpAdd:radioTcpPort or UDP
 * to radioUdpAdd:radioUdpPort (with nrl, through the relay at nrlAdd:nrlPort under radioId), with
 * the radio2 keys for radio 2; or over the Bluetooth link the settings opened. radioActive[id]
 * tells whether radio id is connected.
 */
public class RadioLink {

    /**
     * The radio addToSendQueue writes to, and the preference that says what to sync for it.
     */
    public int channel = 1;
    public String synDataKey = "radioSynData";

    /**
     * Indexed directly by radio id, 1 or 2, so slot 0 stays spare.
     */
    private final Socket[] tcpSockets = new Socket[3];
    private final DatagramSocket[] udpSockets = new DatagramSocket[3];
    /**
     * A single thread, so queued writes reach a radio in the order they were queued, and connects
     * and closes land between writes rather than during one.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    // What each radio was last sent. The radio classes compare with the MainActivity fields, so
    // these are swapped in and out of those fields when the channel changes.
    private final long[] lastDown = new long[3];
    private final long[] lastUp = new long[3];
    /**
     * Five entries in the order down mode, up mode, split, tone frequency, frequency, the order
     * select saves and load restores.
     */
    private final String[][] lastCommands = new String[3][5];

    public RadioLink() {
        // Since channel starts at 1, forget(1) also loads radio 1's empty record into
        // MainActivity; forget(2) only clears radio 2's.
        forget(1);
        forget(2);
    }

    private static Context context() {
        return MainActivity.getMainContext();
    }

    /**
     * The preference key of radio id, "radioTcpAdd" for radio 1 and "radio2TcpAdd" for radio 2.
     */
    private static String key(int id, String name) {
        return (id == 2 ? "radio2" : "radio") + name;
    }

    // ---------------------------------------------------------------- sync

    /**
     * Sends radio id what changed since its last sync, in the protocol of its radioType.
     */
    public synchronized void refresh(int id) {
        // An empty or unknown type matches no case in sync, so nothing is queued, but the swap to
        // id and back still happens.
        String radioType = PrefsUtil.getString(context(), key(id, "Type"), "");
        select(id);
        try {
            sync(radioType);
        } finally {
            // Runs even when the sync throws, so addToSendQueue outside refresh always targets
            // radio 1; after refresh(2), radio 2's updated values are saved and radio 1's
            // restored.
            select(1);
        }
    }

    private static void sync(String radioType) {
        // There is no default case: the type must equal one of these strings exactly.
        switch (radioType) {
            case "ICOM IC-9700":
                IcomIc9700.sync();
                break;
            case "ICOM IC-905":
                IcomIc905.sync();
                break;
            case "ICOM IC-705":
                IcomIc705.sync();
                break;
            case "ICOM IC-7100":
                IcomIc7100.sync();
                break;
            case "ICOM IC-7000":
                IcomIc7000.sync();
                break;
            case "ICOM ID-52":
                IcomId52.sync();
                break;
            case "KENWOOD TH-D74/75":
                KenwoodThD745.sync();
                break;
            case "KENWOOD TS-2000":
                KenwoodTs2000.sync();
                break;
            case "KENWOOD":
                Kenwood.sync();
                break;
            case "YAESU FT-817":
                YaesuFt817.sync();
                break;
            case "YAESU FT-847":
                YaesuFt847.sync();
                break;
            case "Hamlib Rigctld":
                HamlibRigctld.sync();
                break;
            case "CalleDor Radio":
                CalleDorRadio.sync();
                break;
        }
    }

    /**
     * Points addToSendQueue and the last-sent fields of MainActivity at radio id.
     */
    private void select(int id) {
        // Selecting the radio already selected does nothing, so refresh(1) swaps nothing.
        if (id == channel) return;
        // Must save before channel changes, because after the assignment channel indexes the
        // incoming radio.
        lastDown[channel] = MainActivity.lastDownFrequencyDoppler;
        lastUp[channel] = MainActivity.lastUpFrequencyDoppler;
        lastCommands[channel] = new String[]{MainActivity.lastRadioCommandDownMode, MainActivity.lastRadioCommandUpMode,
                MainActivity.lastRadioCommandSplit, MainActivity.lastRadioCommandToneFreq, MainActivity.lastRadioCommandFreq};
        channel = id;
        load(id);
    }

    private void load(int id) {
        // Also switches the key holding what to sync, giving radioSynData for radio 1 and
        // radio2SynData for radio 2.
        synDataKey = key(id, "SynData");
        MainActivity.lastDownFrequencyDoppler = lastDown[id];
        MainActivity.lastUpFrequencyDoppler = lastUp[id];
        MainActivity.lastRadioCommandDownMode = lastCommands[id][0];
        MainActivity.lastRadioCommandUpMode = lastCommands[id][1];
        MainActivity.lastRadioCommandSplit = lastCommands[id][2];
        MainActivity.lastRadioCommandToneFreq = lastCommands[id][3];
        MainActivity.lastRadioCommandFreq = lastCommands[id][4];
    }

    /**
     * A newly connected radio is sent everything on its next sync.
     */
    private synchronized void forget(int id) {
        // Synchronized like refresh, so a connect on the executor thread cannot clear a record
        // midway through a swap; when id is selected, load puts the cleared values into
        // MainActivity at once.
        lastDown[id] = 0;
        lastUp[id] = 0;
        lastCommands[id] = new String[]{"", "", "", "", ""};
        if (id == channel) load(id);
    }

    // ---------------------------------------------------------------- sending

    public void addToSendQueue(byte[] data) {
        // Targets whichever radio select last chose; outside refresh that is radio 1.
        send(data, channel);
    }

    public void send(byte[] data, int id) {
        // Returns at once; data is read later on the executor thread, so the caller should not
        // change the array afterwards.
        sender.execute(() -> write(data, id));
    }

    private void write(byte[] data, int id) {
        try {
            // Tried in the order TCP, UDP, BLE, classic serial; the first one open for id carries
            // the data.
            if (tcpSockets[id] != null) {
                tcpSockets[id].getOutputStream().write(data);
            } else if (udpSockets[id] != null) {
                // nrl defaults to true, so UDP goes through the relay unless it is switched off;
                // relay address and port are shared, and only the Id key tells the radios apart.
                if (PrefsUtil.getBoolean(context(), "nrl", true)) {
                    // Through the NRL relay, wrapped like the rotor's commands but with the radio's id
                    byte[] packet = MainActivity.rotor.buildNrlPacket(PrefsUtil.getString(context(), key(id, "Id"), null), SatelliteUtils.bytesToHex(data));
                    InetAddress address = InetAddress.getByName(PrefsUtil.getString(context(), "nrlAdd", null));
                    // A missing or non-numeric port throws NumberFormatException, which the catch
                    // below turns into closing the link.
                    int port = Integer.parseInt(PrefsUtil.getString(context(), "nrlPort", null));
                    udpSockets[id].send(new DatagramPacket(packet, packet.length, address, port));
                } else {
                    InetAddress address = InetAddress.getByName(PrefsUtil.getString(context(), key(id, "UdpAdd"), null));
                    int port = Integer.parseInt(PrefsUtil.getString(context(), key(id, "UdpPort"), null));
                    udpSockets[id].send(new DatagramPacket(data, data.length, address, port));
                }
            } else if (MainActivity.bleScanner != null && MainActivity.bleScanner.getConnection(id) != null) {
                // Bluetooth, over the link the settings opened: BLE serial or classic serial
                MainActivity.bleScanner.writeCharacteristic(id, UUID.fromString(SerialClientBle.serviceUuid), UUID.fromString(SerialClientBle.writeCharUuid), data);
            } else if (MainActivity.bleClient != null && MainActivity.bleClient.getConnectedThread(id) != null) {
                MainActivity.bleClient.write(data, id);
            } else {
                // With no open link the data is dropped and the debug panel is not told.
                return;
            }
            // The debug panel shows what went to the radio its debugType names
            if (MainActivity.appDebug && PrefsUtil.getInt(0, context(), "debugType") == id) {
                // Posted to the main looper because this runs on the executor thread and the panel
                // belongs to the UI.
                new Handler(Looper.getMainLooper()).post(new SwitchTaskRunnable(20, data));
            }
        } catch (IOException | RuntimeException e) {
            // Any failure, bad preferences included, closes this radio's link and clears
            // radioActive, so later writes fall through to Bluetooth or are dropped.
            close(id);
        }
    }

    // ---------------------------------------------------------------- connecting

    /**
     * Connects radio id over TCP, or disconnects it when it is connected.
     */
    public void toggleTcp(int id) {
        if (MainActivity.radioActive[id]) {
            // Closing is queued as well, so writes already queued still go out before the link
            // drops.
            sender.execute(() -> close(id));
            return;
        }
        sender.execute(() -> {
            // Created outside the try so the catch can close it when connecting fails.
            Socket socket = new Socket();
            try {
                String host = PrefsUtil.getString(context(), key(id, "TcpAdd"), null);
                int port = Integer.parseInt(PrefsUtil.getString(context(), key(id, "TcpPort"), null));
                // Waits at most 5000 ms, blocking the executor thread, so queued writes for both
                // radios wait meanwhile.
                socket.connect(new InetSocketAddress(host, port), 5000);
                // Turns off Nagle's algorithm so each short command goes out at once instead of
                // being held to coalesce.
                socket.setTcpNoDelay(true);
            } catch (IOException | RuntimeException e) {
                closeQuietly(socket);
                return;
            }
            // The socket is stored and the record cleared before radioActive turns true, so the
            // link is never seen as up with a stale record.
            tcpSockets[id] = socket;
            forget(id);
            MainActivity.radioActive[id] = true;
            // One reader thread per connection, given this socket so it can later tell whether its
            // link is still the current one.
            new Thread(() -> readReplies(socket, id), "radio" + id).start();
        });
    }

    /**
     * The radio's replies are read and dropped, so that it never waits on a full socket; the
     * link closes when the radio hangs up.
     */
    private void readReplies(Socket socket, int id) {
        byte[] buffer = new byte[256];
        try {
            InputStream in = socket.getInputStream();
            // read returns -1 when the radio closes its end; an IOException, as when close() shuts
            // the socket, also ends the loop.
            while (in.read(buffer) >= 0) {
            }
        } catch (IOException e) {
        }
        // Closes only if this socket is still the radio's current one, so a reader of an older
        // connection cannot drop a newer link.
        if (tcpSockets[id] == socket) close(id);
    }

    public void openUdp(int id) {
        sender.execute(() -> {
            try {
                // Bound to any free local port; the destination is given per packet in write, so
                // no connect is needed.
                udpSockets[id] = new DatagramSocket();
            } catch (IOException e) {
                return;
            }
            forget(id);
            MainActivity.radioActive[id] = true;
        });
    }

    public void closeUdp(int id) {
        sender.execute(() -> close(id));
    }

    private void close(int id) {
        // Closes whichever transport is open, so one method serves TCP and UDP, and calling it
        // twice is harmless.
        MainActivity.radioActive[id] = false;
        closeQuietly(tcpSockets[id]);
        tcpSockets[id] = null;
        if (udpSockets[id] != null) udpSockets[id].close();
        udpSockets[id] = null;
    }

    private static void closeQuietly(Socket socket) {
        try {
            if (socket != null) socket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Closes both radios' links.
     */
    public void release() {
        // Queued behind pending writes, which go out first; the executor itself is not shut down
        // here.
        sender.execute(() -> {
            close(1);
            close(2);
        });
    }
}
