/*
 * Manages one BLE link: legacy LE scanning with a 10-second automatic stop, a single GATT
 * connection, and characteristic reads, writes and notifications. Events from the Bluetooth stack
 * arrive on binder threads in gattCallback and leScanCallback. Each notify helper re-posts them to
 * the main looper before calling the one registered BleCallback. connect replaces any earlier
 * GATT, while disconnect only requests disconnection and the GATT is closed when
 * STATE_DISCONNECTED arrives. Reads, writes and notifications need a connection with discovered
 * services first.
 */
package com.calledor.satellite.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * BLE封装类提供扫描、连接和数据传输功能
 */
public class BleManager {
    private static final String TAG = "BleManager";
    private static final long SCAN_TIMEOUT = 10000; // 10 seconds
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Left non-null after the disconnect callback closes it; only the next connect replaces it.
     */
    private BluetoothGatt bluetoothGatt;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read on binder threads when an event arrives, and called later on the main thread. With no
     * callback set, events are dropped.
     */
    private BleCallback bleCallback;
    private final Context context;
    private BluetoothDevice targetDevice;

    private boolean isScanning = false;

    // BLE回调接口
    public interface BleCallback {
        void onScanResult(BluetoothDevice device, int rssi);
        void onConnected();
        void onDisconnected();
        void onServicesDiscovered();
        void onCharacteristicRead(BluetoothGattCharacteristic characteristic);
        void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);
        void onNotificationReceived(BluetoothGattCharacteristic characteristic);
        void onError(String message);
    }

    public BleManager(Context context) {
        // Keeps the application context, so no activity is held; connectGatt later uses this
        // context.
        this.context = context.getApplicationContext();
        initializeBluetoothAdapter();
    }

    public void setBleCallback(BleCallback callback) {
        this.bleCallback = callback;
    }

    /**
     * 初始化蓝牙适配器，通过反射调用BluetoothManager.getAdapter，失败时使用默认适配器
     */
    private void initializeBluetoothAdapter() {
        // If reflection throws, the deprecated default adapter is used instead. A null
        // BluetoothManager leaves the adapter null, so isBluetoothSupported returns false.
        try {
            android.bluetooth.BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = (BluetoothAdapter) bluetoothManager.getClass().getMethod("getAdapter")
                        .invoke(bluetoothManager);
            }
        } catch (Exception e) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * 检查设备是否支持蓝牙
     */
    public boolean isBluetoothSupported() {
        return bluetoothAdapter != null;
    }

    /**
     * 检查蓝牙是否已启用
     */
    public boolean isBluetoothEnabled() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * 开始扫描BLE设备
     */
    public void startScan() {
        // Reports the problem through onError rather than throwing, so the caller learns of it
        // only by way of the callback.
        if (!isBluetoothSupported() || !isBluetoothEnabled()) {
            notifyError("Bluetooth not supported or disabled");
            return;
        }

        if (isScanning) {
            return; // 已在扫描中
        }

        // The flag is set before scanning starts. The delayed stopScan fires after SCAN_TIMEOUT,
        // 10000 ms, unless stopScan runs first.
        isScanning = true;

        // 停止扫描的超时Handler
        handler.postDelayed(this::stopScan, SCAN_TIMEOUT);

        bluetoothAdapter.startLeScan(leScanCallback);
    }

    /**
     * 停止扫描
     */
    public void stopScan() {
        if (!isScanning) {
            return;
        }

        bluetoothAdapter.stopLeScan(leScanCallback);

        isScanning = false;
        // A null token removes every pending callback on this handler, including the timeout; this
        // class uses the handler for nothing else, because the notify helpers create their own
        // Handlers.
        handler.removeCallbacksAndMessages(null);
    }

    // 传统LE扫描回调
    @SuppressWarnings("deprecation")
    private final BluetoothAdapter.LeScanCallback leScanCallback = (device, rssi, scanRecord) -> {
        // Runs on a Bluetooth thread; posting hands each device and its rssi to the main thread,
        // and duplicate sightings are passed on as they arrive.
        if (device != null && bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onScanResult(device, rssi);
            });
        }
    };

    /**
     * 连接到BLE设备
     */
    public void connect(BluetoothDevice device) {
        // Closing the old GATT first keeps only one client open. With autoConnect false, this
        // makes a single direct connection attempt.
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
        }

        this.targetDevice = device;
        bluetoothGatt = device.connectGatt(context, false, gattCallback);
    }

    /**
     * 断开与BLE设备的连接
     */
    public void disconnect() {
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();  //只断开，gatt在断开回调中关闭
        }
    }

    /**
     * 发现BLE服务
     */
    public void discoverServices() {
        if (bluetoothGatt != null) {
            // Service discovery, the MTU request and the priority request are issued back to back.
            // Discovery also starts on its own when STATE_CONNECTED arrives, so calling this makes
            // a second discovery request.
            bluetoothGatt.discoverServices();
            // An MTU of 256 allows up to 253 bytes of value per write or notification, after the
            // 3-byte ATT header.
            bluetoothGatt.requestMtu(256);  //请求较大的MTU
            setBleConnPriority();
        }
    }

    // 请求高优先级连接参数
    public void setBleConnPriority() {
        if (bluetoothGatt != null) {
            bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
    }

    /**
     * 读取BLE特征值
     */
    public void readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        // bluetoothGatt must be non-null here. If the service or characteristic has not been
        // discovered, nothing is read and no callback follows.
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                bluetoothGatt.readCharacteristic(characteristic);
            }
        }
    }

    /**
     * 向BLE特征值写入数据
     */
    public void writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
        // The bytes are stored on the characteristic object that the GATT holds, and the write
        // uses that characteristic's current write type.
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                characteristic.setValue(value);
                bluetoothGatt.writeCharacteristic(characteristic);
            }
        }
    }

    /**
     * 启用BLE特征值的通知
     */
    public void enableNotification(UUID serviceUuid, UUID characteristicUuid) {
        // Notifications need both the local flag below and the descriptor write. Without the
        // descriptor write the remote device is not told to send, and if the descriptor is absent
        // only the local flag is set.
        BluetoothGattService service = bluetoothGatt.getService(serviceUuid);
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            if (characteristic != null) {
                // 启用特征值通知
                bluetoothGatt.setCharacteristicNotification(characteristic, true);

                // 写入描述符以启用通知
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(
                        UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    bluetoothGatt.writeDescriptor(descriptor);
                }
            }
        }
    }

    // BLE GATT回调处理连接事件
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // onConnected is posted only after discovery has been requested, so the callback may
            // arrive before or after the services.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
                notifyConnected();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // onDisconnected is posted before close(), and close also happens when the link
                // drops without a disconnect() call.
                notifyDisconnected();
                gatt.close();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Failed discovery, reads and writes are dropped without any onError call.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyServicesDiscovered();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyCharacteristicRead(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                notifyCharacteristicWrite(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            // The next notification overwrites the shared characteristic before the main thread
            // reads it, so this one's value goes on in a copy
            BluetoothGattCharacteristic received = new BluetoothGattCharacteristic(characteristic.getUuid(),
                    characteristic.getProperties(), characteristic.getPermissions());
            // The copy keeps UUID, properties and permissions but has no service or descriptors,
            // so callbacks should identify it by getUuid().
            received.setValue(characteristic.getValue());
            notifyNotificationReceived(received);
        }
    };

    // BLE回调通知辅助方法
    private void notifyError(final String message) {
        // Each helper makes a new main-looper Handler per event; events posted from one thread
        // reach the callback in posting order.
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onError(message);
            });
        }
    }

    private void notifyConnected() {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onConnected();
            });
        }
    }

    private void notifyDisconnected() {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onDisconnected();
            });
        }
    }

    private void notifyServicesDiscovered() {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onServicesDiscovered();
            });
        }
    }

    private void notifyCharacteristicRead(final BluetoothGattCharacteristic characteristic) {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onCharacteristicRead(characteristic);
            });
        }
    }

    private void notifyCharacteristicWrite(final BluetoothGattCharacteristic characteristic) {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onCharacteristicWrite(characteristic);
            });
        }
    }

    private void notifyNotificationReceived(final BluetoothGattCharacteristic characteristic) {
        if (bleCallback != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                bleCallback.onNotificationReceived(characteristic);
            });
        }
    }
}
