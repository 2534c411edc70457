package androidx.versionedparcelable;

import android.os.Parcel;

/**
 * Stand-in for androidx.versionedparcelable.ParcelImpl (androidx.versionedparcelable:
 * versionedparcelable), which no reachable registry serves: a versioned object carried in a
 * parcel. This stand-in reads the class name that leads the object's data.
 */
public final class ParcelImpl {
    private final String className;

    public ParcelImpl(Parcel in) {
        className = in.readString();
    }
}
