/*
 * Manages up to three Bluetooth links, one per device id 0 to 2, each with a slot for a pending
 * ConnectThread and one for a ConnectedThread. The constructor stores the default adapter in the
 * static MainActivity.bluetoothAdapter, which stop later reads to cancel discovery. connect first
 * empties the id's slots through disconnect, then hands a ConnectTask to TaskExecutor's
 * connectExecutor, so socket setup runs off the calling thread. Slot reads and the conditional
 * clear run under this object's monitor, while write locks the ConnectedThread itself. The
 * not-connected notice from write is posted through a main-looper Handler.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.calledor.satellite.MainActivity;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

/**
 * 蓝牙连接管理器
 * 
 * 负责管理与3个蓝牙设备的连接，提供连接、断开、数据发送等功能。
 * 连接任务在后台线程执行，避免阻塞主线程。
 */
public final class BluetoothConnectionManager {
    /** 蓝牙连接回调 */
    public final BluetoothLinkListener callback;

    /** 用于在主线程发布回调的处理器 */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static final UUID SPP_UUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // 3个独立的连接线程
    public volatile ConnectThread connectThread0;
    public volatile ConnectThread connectThread1;
    public volatile ConnectThread connectThread2;

    // 3个独立的已连接线程
    public volatile ConnectedThread connectedThread0;
    public volatile ConnectedThread connectedThread1;
    public volatile ConnectedThread connectedThread2;

    /**
     * 构造函数：初始化蓝牙连接管理器
     */
    public BluetoothConnectionManager(Context context, BluetoothLinkListener callback) {
        // Construction stops here on a null context.
        if (context == null) {
            Errors.fail("Context and BluetoothCallback cannot be null");
            throw null;
        }
        // 获取应用上下文
        context.getApplicationContext();
        // 保存回调
        this.callback = callback;
        // 获取蓝牙适配器
        MainActivity.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * 静默关闭Closeable资源，忽略关闭时的IO异常
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, so callers can pass a socket that was never created.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException _ignored) {
            // 忽略关闭过程中的IO异常
        }
    }

    /**
     * 异步连接到指定设备
     */
    public final void connect(int deviceId, BluetoothDevice device) {
        // A null device or an id outside 0 to 2 is ignored without any callback.
        if (device == null || deviceId < 0 || deviceId > 2) return;

        // Any earlier attempt or live link on the same id is torn down first, so its old socket is
        // closed before the new attempt starts.
        disconnect(deviceId);

        // 使用已有的 TaskExecutor 来执行连接任务
        if (deviceId == 0 || deviceId == 1 || deviceId == 2) {
            // init runs before each submission so connectExecutor is ready to use; the task
            // receives this manager, the device and the id.
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            taskExecutor.init();
            taskExecutor.connectExecutor.execute(new ConnectTask(
                            this, device, deviceId));
        }
    }

    /**
     * 停止所有连接
     */
    public final void stop() {
        // All three ids are torn down before discovery is cancelled.
        disconnect(0);
        disconnect(1);
        disconnect(2);

        // 取消搜索
        BluetoothAdapter adapter = MainActivity.bluetoothAdapter;
        // getDefaultAdapter returns null on hardware without Bluetooth, so the adapter is checked
        // first.
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 断开指定设备连接
     */
    public final void disconnect(int deviceId) {
        // 断开连接线程
        ConnectThread connectThread = getConnectThread(deviceId);
        if (connectThread != null) {
            // The flag is set before the socket is closed, so it is already visible when closing
            // the socket unblocks a pending connect.
            connectThread.cancelled = true;
            closeQuietly(connectThread.socket);
            // 清空连接线程
            synchronized (this) {
                // The slot is re-read under the lock and cleared only if it still holds this
                // thread, so a newer ConnectThread stored by a later connect is not wiped.
                ConnectThread current = findConnectThread(deviceId);
                if (current == connectThread) {
                    setConnectThread(deviceId, null);
                }
            }
        }

        // 断开已连接线程
        ConnectedThread connectedThread = getConnectedThread(deviceId);
        if (connectedThread != null) {
            // The code passed here is 0, while write passes -2 after a failed send.
            connectedThread.close(0);
        }
    }

    /**
     * 获取指定设备的连接线程
     *
     * @param deviceId 设备ID
     * @return 连接线程，如果不存在则返回null
     */
    public final ConnectThread getConnectThread(int deviceId) {
        synchronized (this) {
            return findConnectThread(deviceId);
        }
    }

    /**
     * 根据设备ID查找对应的连接线程
     *
     * @param deviceId 设备ID
     * @return 连接线程，如果不存在则返回null
     */
    public final ConnectThread findConnectThread(int deviceId) {
        // Takes no lock itself; callers hold this object's monitor, as getConnectThread and
        // disconnect do.
        switch (deviceId) {
            case 0:
                return connectThread0;
            case 1:
                return connectThread1;
            case 2:
                return connectThread2;
            default:
                return null;
        }
    }

    /**
     * 设置指定设备的连接线程
     */
    public final void setConnectThread(int deviceId, ConnectThread thread) {
        // Ids other than 0, 1 and 2 change nothing.
        switch (deviceId) {
            case 0:
                connectThread0 = thread;
                break;
            case 1:
                connectThread1 = thread;
                break;
            case 2:
                connectThread2 = thread;
                break;
        }
    }

    /**
     * 获取指定设备的已连接线程
     */
    public final ConnectedThread getConnectedThread(int deviceId) {
        synchronized (this) {
            switch (deviceId) {
                case 0:
                    return connectedThread0;
                case 1:
                    return connectedThread1;
                case 2:
                    return connectedThread2;
                default:
                    return null;
            }
        }
    }

    /**
     * 向指定设备发送数据
     */
    public final void write(byte[] data, int deviceId) {
        ConnectedThread connectedThread = getConnectedThread(deviceId);
        if (connectedThread != null) {
            // Locking the ConnectedThread keeps concurrent writes from interleaving and makes the
            // closed check and the write one step.
            synchronized (connectedThread) {
                // A closed link or a missing stream drops the data without notice.
                if (!connectedThread.closed && connectedThread.outputStream != null) {
                    try {
                        connectedThread.outputStream.write(data);
                        connectedThread.outputStream.flush();
                    } catch (IOException _ignored) {
                        // Any IOException from write or flush closes the link with code -2.
                        connectedThread.close(-2);
                    }
                }
            }
        } else {
            // With no link, e.g. deviceId=3, the message ends "deviceId=3" and is posted to the
            // main thread.
            handler.post(new GattCharacteristicTask(this, "sendData: device not connected, deviceId=" + deviceId));
        }
    }
}
