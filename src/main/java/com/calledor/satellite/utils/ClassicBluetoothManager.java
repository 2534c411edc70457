package com.calledor.satellite.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import blanke.xsocket.utils.ByteUtils;

import com.calledor.satellite.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ClassicBluetoothManager {

    public interface BluetoothCallback {
        void onDeviceConnected(int deviceId,String name);

        void onDataReceived(int deviceId,byte[] data);

        void onDeviceDisconnected(int deviceId);
    }

    /**
     * This is the standard Serial Port Profile UUID, so the remote device must offer an SPP
     * service.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothCallback callback;
    private BluetoothDevice device1, device2;
    private ConnectedThread thread1, thread2;
    /**
     * The static checkBluetoothPermission uses this field rather than its Activity, so a manager
     * must have been constructed first. Each new instance replaces it.
     */
    private static Context context;

    /**
     * Constructor for ClassicBluetoothManager.
     *
     * @param context  The context where the Bluetooth Manager is being used
     * @param callback The BluetoothCallback interface to handle Bluetooth events
     * @throws IllegalArgumentException if context or callback is null
     */
    public ClassicBluetoothManager(Context context, BluetoothCallback callback) {
        if (context == null || callback == null) {
            throw new IllegalArgumentException("Context and BluetoothCallback cannot be null");
        }
        this.context=context;
        this.callback = callback;
        // The adapter is shared through MainActivity. It is null on hardware without Bluetooth, so
        // every use checks it.
        MainActivity.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Connect to a Bluetooth device.
     *
     * @param id   The id of the device to connect to
     * @param device The BluetoothDevice object representing the device
     */
    public void connectToDevice(int id,BluetoothDevice device) {
        if (device == null) {
            Logger.sendLogToServer("msg,"+new Throwable().getStackTrace()[0].getClassName()+","+new Throwable().getStackTrace()[0].getLineNumber()+",Device is null, cannot connect");
            return;
        }
        // The pool task only starts a ConnectThread, so the blocking connect runs on that thread.
        ThreadPool.executeIO(() -> {
            // Ids other than 1 and 2 are ignored without a log entry.
            if (id == 1) {
                device1 = device;
                new ConnectThread(device,id).start();
            } else if (id == 2) {
                device2 = device;
                new ConnectThread(device,id).start();
            }
        });
    }

    /**
     * Send data to a connected device.
     *
     * @param id   The id of the device to send data to
     * @param data The data to be sent to the device
     */
    public void sendData(int id, byte[] data) {
        if (data == null) {
            Logger.sendLogToServer("Data is null, cannot send");
            return;
        }
        ThreadPool.executeIO(() -> {
            // Any id other than 1 selects device 2.
            ConnectedThread thread = (id == 1) ? thread1 : thread2;
            if (thread != null) thread.write(data);
            else Logger.sendLogToServer("Thread is null, cannot send data to device " + id);
        });
    }

    /**
     * Disconnect Device 1 if it is currently connected.
     */
    public void disconnect1() {
        if (thread1 != null) {
            thread1.cancel(); // Safely disconnect Device 1
        }
    }

    /**
     * Disconnect Device 2 if it is currently connected.
     */
    public void disconnect2() {
        if (thread2 != null) {
            thread2.cancel(); // Safely disconnect Device 2
        }
    }

    /**
     * Disconnect all devices and cancel Bluetooth discovery if active.
     */
    public void disconnectAll() {
        if (thread1 != null) thread1.cancel();
        if (thread2 != null) thread2.cancel();
        if(MainActivity.bluetoothAdapter != null)
        MainActivity.bluetoothAdapter.cancelDiscovery();
    }

    /**
     * Retrieve the list of paired Bluetooth devices.
     *
     * @param context The application context to check Bluetooth availability
     */
    public static void getPairedDevices(Context context) {
        if (context == null) {
            Logger.sendLogToServer("msg,"+new Throwable().getStackTrace()[0].getClassName()+","+new Throwable().getStackTrace()[0].getLineNumber()+",Context is null, cannot get paired devices");
            return;
        }
        // With Bluetooth off, the device lists are left untouched.
        if (MainActivity.bluetoothAdapter == null || !MainActivity.bluetoothAdapter.isEnabled()) return;
        Set<BluetoothDevice> pairedDevices = MainActivity.bluetoothAdapter.getBondedDevices();
        if (pairedDevices != null && !pairedDevices.isEmpty()) {
            // The lists are cleared only when at least one bonded device exists, so an empty bond
            // set keeps the previous entries. Name and address stay index-aligned.
            MainActivity.savedBleNames.clear();
            MainActivity.savedBleAddresses.clear();
            for (BluetoothDevice device : pairedDevices){
                MainActivity.savedBleNames.add(device.getName());
                MainActivity.savedBleAddresses.add(device.getAddress());
            }
        }
    }

    /** Checks if the app has the necessary Bluetooth permissions.
     *
     * @param activity Activity instance used to request permissions.
     * @return true if permissions are granted, false otherwise.
     */
    public static boolean checkBluetoothPermission(Activity activity) {
        if (activity == null) {
            Logger.sendLogToServer("msg,"+new Throwable().getStackTrace()[0].getClassName()+","+new Throwable().getStackTrace()[0].getLineNumber()+",Activity is null, cannot check permissions");
            return false;
        }
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Before Android 12 the Bluetooth permissions are granted at install time, so true is
        // returned without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            if (ContextCompat.checkSelfPermission(context,Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.BLUETOOTH_SCAN);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // The outcome arrives in onRequestPermissionsResult with request code 1002. False
                // means a request is pending.
                ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[0]), 1002);
                return false;
            }
        }
        return true;
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final int deviceId;

        /**
         * Constructor for ConnectThread.
         *
         * @param device The BluetoothDevice object representing the device to connect to
         * @param id   The id of the device to connect to
         */
        public ConnectThread(BluetoothDevice device,int id) {
            this.deviceId = id;
            BluetoothSocket socket = null;
            try {
                // If socket creation fails, mmSocket stays null and run() does nothing, with no
                // callback.
                socket = device.createRfcommSocketToServiceRecord(MY_UUID);
            } catch (IOException e) {
                Logger.sendLogToServer("exception,"+this.getClass().getName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+e);
            }
            mmSocket = socket;
        }

        public void run() {
            // Discovery still running slows an RFCOMM connect, so it is stopped first.
            if (MainActivity.bluetoothAdapter != null) MainActivity.bluetoothAdapter.cancelDiscovery();
            if (mmSocket != null) {
                try {
                    // connect() blocks until it succeeds or fails. On failure the socket is
                    // closed, no callback fires and thread1/thread2 keep their old values.
                    mmSocket.connect();

                    ConnectedThread thread = new ConnectedThread(mmSocket, deviceId);
                    // A link still open under this id is closed first, so its socket and read
                    // thread do not stay behind unreachable.
                    ConnectedThread previous = (deviceId == 1) ? thread1 : thread2;
                    if (previous != null) previous.cancel();
                    // Any deviceId other than 1 lands in thread2. The thread is stored before
                    // onDeviceConnected runs, so sendData called from that callback can find it.
                    if (deviceId == 1) thread1 = thread;
                    else thread2 = thread;
                    thread.start();
                    if (this.mmSocket.getRemoteDevice() != null) {
                        callback.onDeviceConnected(deviceId,this.mmSocket.getRemoteDevice().getName());
                    }
                } catch (IOException connectException) {
                    try {
                        this.mmSocket.close();
                    } catch (IOException closeException) {
                        Logger.sendLogToServer("exception,"+this.getClass().getName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+closeException);
                    }
                }
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;
        private final int deviceId;

        /**
         * Constructor for ConnectedThread.
         *
         * @param socket The Bluetooth socket connected to the device
         * @param id   The id of the device to connect to
         */
        public ConnectedThread(BluetoothSocket socket, int id) {
            this.mmSocket = socket;
            this.deviceId = id;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Logger.sendLogToServer("exception,"+this.getClass().getName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            byte[] buffer = new byte[1024];
            String hexStr="";
            int bytes;
            // The loop ends only when read throws. Closing the socket through cancel() triggers
            // that, so onDeviceDisconnected fires once from here.
            while (mmInStream != null) {
                try {
                    bytes = mmInStream.read(buffer);
                    // The hex round trip keeps only the first "bytes" bytes of the reused
                    // 1024-byte buffer, so the receiver sees this read's length. For example, 2
                    // bytes 0x0A, 0xFF become "0AFF".
                    hexStr = bytesToHex(buffer, bytes);
                    callback.onDataReceived(deviceId,ByteUtils.hexToByteArray(hexStr));
                } catch (IOException e) {
                    callback.onDeviceDisconnected(deviceId);
                    Logger.sendLogToServer("exception,"+this.getClass().getName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+e);
                    return;
                }
            }
            // Reached only when the input stream could not be obtained, so a disconnect is
            // reported without any data.
            callback.onDeviceDisconnected(deviceId);
            Logger.sendLogToServer("Input stream is null, device disconnected");
        }

        /**
         * Writes two uppercase hex digits per byte. Length must not exceed bytes.length.
         */
        private String bytesToHex(byte[] bytes, int length) {
            char[] hexChars = new char[length * 2];
            char[] hexArray = "0123456789ABCDEF".toCharArray();
            for (int j = 0; j < length; j++) {
                // Masking stops sign extension: byte -1 becomes 255 (hex "FF") rather than a
                // negative index into hexArray.
                int v = bytes[j] & 0xFF;
                hexChars[j * 2] = hexArray[v >>> 4];
                hexChars[j * 2 + 1] = hexArray[v & 0x0F];
            }
            return new String(hexChars);
        }

        /**
         * Converts an InputStream to a byte array.
         * @param stream The InputStream to be converted
         * @return A byte array containing the data read from the stream
         * @throws Exception If an I/O error occurs
         */
        public byte[] streamToByteArray(InputStream stream) throws Exception {
            // Reads until end of stream, so on a socket stream this blocks until the peer closes.
            // The input stream is not closed here.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Read bytes from the input stream into the buffer
            while ((len = stream.read(buffer)) != -1) {
                byteStream.write(buffer, 0, len);
            }
            // Get the byte array from the stream
            byte[] byteArray = byteStream.toByteArray();
            // Close the output stream
            byteStream.close();
            // Return the byte array
            return byteArray;
        }

        /**
         * Write data to the connected device.
         * @param bytes The data to be written
         */
        public synchronized void write(byte[] bytes) {
            // Writes for either device are dropped silently unless MainActivity.rotorConnStatus is
            // true. The method is synchronized so concurrent sendData tasks cannot interleave
            // their bytes.
            if (MainActivity.rotorConnStatus)
                if (mmOutStream != null) {
                    try {
                        mmOutStream.write(bytes);
                        mmOutStream.flush();
                    } catch (IOException e) {
                        Logger.sendLogToServer("exception,"+new Throwable().getStackTrace()[0].getClassName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+e);
                        // Closing the socket here also makes the read loop exit and report the
                        // disconnect.
                        this.cancel();
                    }
                }

        }


        /* Cancel the connected thread and close the associated socket and streams.
         */
        public void cancel() {
            // The socket is closed first, which unblocks the pending read in run().
            try {
                if (mmSocket != null) mmSocket.close();
                if (mmOutStream != null) mmOutStream.close();
                if (mmInStream != null) mmInStream.close();
            } catch (IOException e) {
                Logger.sendLogToServer("exception,"+this.getClass().getName()+","+new Throwable().getStackTrace()[0].getLineNumber()+","+e);
            }
        }
    }
}
