package androidx.navigation;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Stand-in for androidx.navigation.NavBackStackEntryState (androidx.navigation:navigation-runtime),
 * which no reachable registry serves: a saved back stack entry, read back from a parcel.
 */
public final class NavBackStackEntryState {
    private final String id;
    private final int destinationId;
    private final Bundle args;
    private final Bundle savedState;

    public NavBackStackEntryState(Parcel in) {
        id = in.readString();
        destinationId = in.readInt();
        args = in.readBundle(NavBackStackEntryState.class.getClassLoader());
        savedState = in.readBundle(NavBackStackEntryState.class.getClassLoader());
    }
}
