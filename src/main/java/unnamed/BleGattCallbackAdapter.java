/*
 * Receives Bluetooth GATT events and passes them to one of two owners, chosen by mode. For a
 * BleConnection, an event is dropped once the connection is closed. Otherwise it moves the shared
 * state field forward (2 on a connect from state 1, 3 after discovery, 4 after an MTU change, back
 * to 1 after a disconnect or failed discovery) and posts a task to the owner's host handler, plus
 * a GattTimerTask to its timer handler when one exists. For a BleGattSession the adapter runs its
 * own sequence: connect, request high priority and discover services, then request an MTU. Status
 * tasks go to the main looper only while the session has callbacks.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calledor.satellite.MainActivity;

// mode 0 reports to a BleConnection, any other mode to a BleGattSession
public final class BleGattCallbackAdapter extends BluetoothGattCallback {
    /**
     * Fixed at construction; each callback casts owner by this value, so an owner of the other
     * type fails with ClassCastException at the first event.
     */
    public final int mode;
    public final Object owner;

    public BleGattCallbackAdapter(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        switch (mode) {
            case 0: {
                BleConnection bleCon = (BleConnection) owner;
                // Once closed, the event is dropped before any state change or post; every mode-0
                // callback below checks the same flag.
                if (bleCon.closed) {
                    break;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) { // 连接成功 BluetoothGatt.STATE_CONNECTED
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Only a connection in state 1 moves to 2 and posts timer task 3; a
                        // repeated connected event in any other state skips that but still posts
                        // the DelayedGattTask below.
                        if (bleCon.state == 1) {
                            bleCon.state = 2;
                            if (bleCon.timerHandler != null) {
                                bleCon.timerHandler.post(new GattTimerTask(this, 3));
                            }
                        }
                        bleCon.host.handler.post(new DelayedGattTask(2, this, gatt));
                    } else {
                        // A connected state with a failing status is reported as code 1 carrying
                        // that status, and the state field is left as it was.
                        bleCon.host.handler.post(new BleCallbackTask(this, status, 1));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) { // 连接断开 BluetoothGatt.STATE_DISCONNECTED
                    // Resetting to 1 before posting lets the next successful connect take the
                    // state-1 branch above again.
                    bleCon.state = 1;
                    bleCon.host.handler.post(new BleCallbackTask(this, status, 2));
                    if (bleCon.timerHandler != null) {
                        bleCon.timerHandler.post(new GattTimerTask(this, 0));
                    }
                } else {
                    // Any state other than connected or disconnected is forwarded as it is, with
                    // newState and status.
                    bleCon.host.handler.post(new GattStateTask(this, newState, status, 0));
                }
                break;
            }
            default: {
                BleGattSession session = (BleGattSession) owner;
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The priority request goes to the session's stored gatt and is skipped while
                    // that is null, whereas discovery uses the gatt passed to this callback.
                    if (session.gatt != null) {
                        session.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                    gatt.discoverServices();
                    if (session.callbacks != null) {
                        // A new main-looper Handler is used, so the session's status handling runs
                        // on the main thread rather than on the callback's thread.
                        new Handler(Looper.getMainLooper())
                                .post(new GattStatusTask(session, 4));
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    if (session.callbacks != null) {
                        new Handler(Looper.getMainLooper())
                                .post(new GattStatusTask(session, 3));
                    }
                    // The gatt is closed once the status task is queued, not once that task has
                    // run.
                    gatt.close();
                }
                break;
            }
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        switch (mode) {
            case 0: {
                BleConnection bleCon = (BleConnection) owner;
                if (bleCon.closed) {
                    break;
                }
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Success advances to state 3 and continues with GattCharacteristicTask; a
                    // failed discovery falls back to state 1 and reports code 5 with the status.
                    bleCon.state = 3;
                    if (bleCon.timerHandler != null) {
                        bleCon.timerHandler.post(new GattTimerTask(this, 1));
                    }
                    bleCon.host.handler.post(new GattCharacteristicTask(this));
                } else {
                    bleCon.state = 1;
                    bleCon.host.handler.post(new BleCallbackTask(this, status, 5));
                    if (bleCon.timerHandler != null) {
                        bleCon.timerHandler.post(new GattTimerTask(this, 2));
                    }
                }
                break;
            }
            default: {
                // In session mode a failed discovery ends the sequence without any report; success
                // requests MainActivity.requestedMtu, and onMtuChanged carries on from there.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return;
                }
                gatt.requestMtu(MainActivity.requestedMtu);
                break;
            }
        }
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (mode) {
            case 0: {
                // Connection mode forwards reads whatever their status, leaving the check to
                // GattCharacteristicTask; session mode below posts only successful reads, as code
                // 0.
                if (((BleConnection) owner).closed) {
                    break;
                }
                ((BleConnection) owner).host.handler.post(new GattCharacteristicTask(this, characteristic, status));
                break;
            }
            default: {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BleGattSession session = (BleGattSession) owner;
                    if (session.callbacks != null) {
                        new Handler(Looper.getMainLooper()).post(new GattStatusTask(session, characteristic, 0));
                    }
                }
                break;
            }
        }

    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        switch (mode) {
            case 0: {
                if (((BleConnection) owner).closed) {
                    break;
                }
                // The value is fetched here on the callback thread and handed to the task together
                // with the characteristic.
                byte[] data = characteristic.getValue();
                ((BleConnection) owner).host.handler.post(new DelayedGattTask(this, data, characteristic, 3));
                break;
            }
            default: {
                BleGattSession session = (BleGattSession) owner;
                if (session.callbacks != null) {
                    // The next notification overwrites the shared characteristic before the main
                    // thread reads it, so this one's value goes on in a copy
                    BluetoothGattCharacteristic received = new BluetoothGattCharacteristic(characteristic.getUuid(),
                            characteristic.getProperties(), characteristic.getPermissions());
                    received.setValue(characteristic.getValue());
                    new Handler(Looper.getMainLooper()).post(new DelayedGattTask(5, session, received));
                }
                break;
            }
        }

    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (mode) {
            case 0:
                if (((BleConnection) owner).closed) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    // Only failures are reported, as code 0 with the status; a successful
                    // descriptor write posts nothing.
                    Log.w("BleGattManager", "write descriptor fail status=" + status + " deviceId=" + ((BleConnection) owner).deviceId);
                    ((BleConnection) owner).host.handler.post(new BleCallbackTask(this, status, 0));
                }
                break;
            default:
                // Session mode adds nothing of its own for descriptor writes and defers to the
                // base class.
                super.onDescriptorWrite(gatt, descriptor, status);
                break;
        }

    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        switch (mode) {
            case 0:
                if (((BleConnection) owner).closed) {
                    break;
                }
                ((BleConnection) owner).host.handler.post(new GattCharacteristicTask(this, characteristic, status));
                break;
            default:
                // Session mode drops failed writes; a success posts code 2 with the
                // characteristic.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BleGattSession session = (BleGattSession) owner;
                    if (session.callbacks != null) {
                        new Handler(Looper.getMainLooper()).post(new GattStatusTask(session, characteristic, 2));
                    }
                }
                break;
        }
    }

    @Override
    public final void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        switch (mode) {
            case 0: {
                if (((BleConnection) owner).closed) {
                    break;
                }

                // Success moves to state 4 and reports the negotiated mtu with code 3; failure
                // reports the status with code 4 and leaves the state unchanged.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("BleGattManager", "MTU ok:" + mtu + " deviceId=" + ((BleConnection) owner).deviceId);
                    ((BleConnection) owner).state = 4;
                    ((BleConnection) owner).host.handler.post(new BleCallbackTask(this, mtu, 3));
                } else {
                    Log.w("BleGattManager", "MTU change fail status=" + status + " deviceId=" + ((BleConnection) owner).deviceId);
                    ((BleConnection) owner).host.handler.post(new BleCallbackTask(this, status, 4));
                }
                break;
            }
            default: {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d("BleManager", "MTU协商成功: " + mtu);
                } else {
                    Log.w("BleManager", "MTU协商失败，继续使用默认MTU");
                }
                // The session receives code 1 whether or not negotiation succeeded, so a failure
                // is only logged and the sequence goes on with the default MTU, as the log message
                // says.
                BleGattSession session = (BleGattSession) owner;
                if (session.callbacks != null) {
                    new Handler(Looper.getMainLooper()).post(new GattStatusTask(session, 1));
                }
                break;
            }
        }
    }
}
