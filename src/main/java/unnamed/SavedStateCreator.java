/*
 * Rebuilds saved-state objects from a Parcel and picks the class from the constructor's type: 0
 * gives AbsSavedState, 1 gives ExtendableSavedState, 2 gives Fragment$SavedState, and any other
 * value gives ParcelableSparseArray. The two createFromParcel overloads differ only in the class
 * loader they pass on, which is null in one and the caller's in the other. newArray returns an
 * array typed to match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.fragment.app.Fragment$SavedState;

import com.google.android.material.internal.ParcelableSparseArray;
import com.google.android.material.stateful.ExtendableSavedState;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int type;

    public SavedStateCreator(int type) {
        this.type = type;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        switch (this.type) {
            case 0:
                // Type 0 only accepts an empty super state. A null parcelable yields the
                // EMPTY_STATE instance, while anything else is logged and turned into a null
                // result.
                Parcelable superState = parcel.readParcelable(null);
                if (superState == null) {
                    return AbsSavedState.EMPTY_STATE;
                }
                Logger.v("superState must be null");
                return null;
            case 1:
                return new ExtendableSavedState(parcel, null);
            case 2:
                return new Fragment$SavedState(parcel, null);
            default:
                return new ParcelableSparseArray(parcel, null);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (this.type) {
            case 0:
                return new AbsSavedState[size];
            case 1:
                return new ExtendableSavedState[size];
            case 2:
                return new Fragment$SavedState[size];
            default:
                // Mirrors createFromParcel, so unknown types still produce ParcelableSparseArray
                // arrays.
                return new ParcelableSparseArray[size];
        }
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        switch (this.type) {
            case 0:
                Parcelable superState = parcel.readParcelable(classLoader);
                if (superState == null) {
                    return AbsSavedState.EMPTY_STATE;
                }
                Logger.v("superState must be null");
                return null;
            case 1:
                return new ExtendableSavedState(parcel, classLoader);
            case 2:
                return new Fragment$SavedState(parcel, classLoader);
            default:
                return new ParcelableSparseArray(parcel, classLoader);
        }
    }
}
