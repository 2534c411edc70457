/*
 * Logs a GATT connection-state change of a BLE serial link through BluetoothLinkListener.report,
 * with the new state, the status code and the link's device id; it changes no state.
 */
package unnamed;

/**
 * Kind 0: a BLE serial link moved to a state between connected and disconnected (connecting,
 * disconnecting); it is only logged.
 */
public final class GattStateTask implements Runnable {
    public final BleGattCallbackAdapter adapter;
    public final int newState;
    public final int status;
    public final int kind;

    public GattStateTask(BleGattCallbackAdapter adapter, int newState, int status, int kind) {
        this.adapter = adapter;
        this.newState = newState;
        this.status = status;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The adapter's owner is cast to BleConnection, so this task suits only adapters made for
        // a serial link; any other owner throws ClassCastException.
        BleConnection connection = (BleConnection) adapter.owner;
        BluetoothLinkListener.report("onConnectionStateChange state=" + newState + " status=" + status + " deviceId=" + connection.deviceId);
    }
}
