/*
 * Rebuilds one of twelve Parcelable types from a Parcel, choosing the type by the integer kind
 * fixed at construction. createFromParcel and newArray switch on the same kind values, so a given
 * kind always yields objects and arrays of the same class. Each branch reads fields in a fixed
 * order that must match how that type was written. Any kind outside 0 to 11 falls through to the
 * SingleDateSelector branch in both methods.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentSender;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ResultReceiver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.IntentSenderRequest;
import androidx.navigation.NavBackStackEntryState;
import androidx.versionedparcelable.ParcelImpl;

import com.calledor.satellite.utils.SimpleLocation;
import com.google.android.material.badge.BadgeState;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.RangeDateSelector;
import com.google.android.material.datepicker.SingleDateSelector;
import com.google.android.material.internal.ParcelableSparseBooleanArray;
import com.google.android.material.internal.ParcelableSparseIntArray;

import java.util.Locale;

@SuppressWarnings("rawtypes")
public final class ParcelCreator
implements
Parcelable.Creator
{
	/**
	 * Selects the target type: 0 ActivityResult, 1 BadgeState.State, 2 and 3 the backward and
	 * forward date validators, 4 IntentSenderRequest, 5 NavBackStackEntryState, 6 ParcelImpl, 7
	 * and 8 the sparse arrays, 9 RangeDateSelector, 10 ResultReceiver, 11 SimpleLocation.Point,
	 * anything else SingleDateSelector.
	 */
	public final int kind;

	public ParcelCreator(int i)
	{
		kind = i;
	}

	@Override
	public final Object createFromParcel(Parcel source)
	{
		Intent intent;
		ResultReceiver result;

		switch(kind)
		{
			case 0:
				intent = null;

				// The result code comes first, followed by an int flag; a zero flag means no
				// Intent was written, and the result then carries a null intent.
				int resultCode = source.readInt();
				if(source.readInt() != 0)
					intent = Intent.CREATOR.createFromParcel(source);

				return new ActivityResult(intent, resultCode);

			case 1:
				// Defaults are set before reading, but every defaulted field except those never
				// read is overwritten below; v is set to TRUE here and then replaced by the
				// serialized value.
				BadgeState.State state = new BadgeState.State(0);
				state.k = 255;
				state.m = -2;
				state.n = -2;
				state.o = -2;
				state.v = Boolean.TRUE;

				// Reads must follow the writer's sequence exactly; for example, E is read before C
				// and D, and a reordering would shift every later value into the wrong field.
				state.c = source.readInt();
				state.d = (Integer) source.readSerializable();
				state.e = (Integer) source.readSerializable();
				state.f = (Integer) source.readSerializable();
				state.g = (Integer) source.readSerializable();
				state.h = (Integer) source.readSerializable();
				state.i = (Integer) source.readSerializable();
				state.j = (Integer) source.readSerializable();
				state.k = source.readInt();
				state.l = source.readString();
				state.m = source.readInt();
				state.n = source.readInt();
				state.o = source.readInt();
				state.q = source.readString();
				state.r = source.readString();
				state.s = source.readInt();
				state.u = (Integer) source.readSerializable();
				state.w = (Integer) source.readSerializable();
				state.x = (Integer) source.readSerializable();
				state.y = (Integer) source.readSerializable();
				state.z = (Integer) source.readSerializable();
				state.A = (Integer) source.readSerializable();
				state.B = (Integer) source.readSerializable();
				state.E = (Integer) source.readSerializable();
				state.C = (Integer) source.readSerializable();
				state.D = (Integer) source.readSerializable();
				state.v = (Boolean) source.readSerializable();
				state.p = (Locale) source.readSerializable();
				state.F = (Boolean) source.readSerializable();

				return state;

			case 2:
				DateValidatorPointBackward pointBackward = new DateValidatorPointBackward(
						source.readLong()
				);

				return pointBackward;

			case 3:
				DateValidatorPointForward pointForward = new DateValidatorPointForward(
						source.readLong()
				);

				return pointForward;

			case 4:
				// Each Parcelable is read with the class loader of its own class, then the two
				// trailing ints are passed in the order they were read.
				android.content.IntentSender intentSender = (IntentSender)
					source.readParcelable(
						IntentSender.class.getClassLoader()
					);

				android.content.Intent intent2 = (Intent)
					source.readParcelable(
						Intent.class.getClassLoader()
					);

				return new IntentSenderRequest(
						intentSender,
						intent2,
						source.readInt(),
						source.readInt()
				);

			case 5:
				return (new NavBackStackEntryState(source));

			case 6:
				return new ParcelImpl(source);

			case 7:
				// Layout is a count, then an int array of keys, then a boolean array of values.
				// For example, the count 3 followed by keys {1,4,9} and values {true,false,true}
				// yields three entries. The arrays are allocated at that count because Parcel's
				// array readers expect the stored length to match.
				int size = source.readInt();

				android.util.SparseBooleanArray parcelableSparseBooleanArray = new ParcelableSparseBooleanArray(size);
				int[] keys = new int[size];
				boolean[] values = new boolean[size];

				source.readIntArray(keys);
				source.readBooleanArray(values);

				for(int i = 0; i < size; ++i)
					parcelableSparseBooleanArray.put(
						keys[i],
						values[i]
					);

				return parcelableSparseBooleanArray;

			case 8:
				// Reuses the size and keys variables from the boolean case; the layout is the same
				// except that values are ints.
				size = source.readInt();

				android.util.SparseIntArray parcelableSparseIntArray = new ParcelableSparseIntArray(size);
				keys = new int[size];
				int[] values1 = new int[size];

				source.readIntArray(keys);
				source.readIntArray(values1);

				for(int i = 0; i < size; ++i)
					parcelableSparseIntArray.put(
						keys[i],
						values1[i]
					);

				return parcelableSparseIntArray;

			case 9:
				RangeDateSelector rangeDateSelector = new RangeDateSelector();
				// All four fields are nulled, but only d and e are read from the parcel, so f and
				// g remain null on the rebuilt selector.
				rangeDateSelector.d = null;
				rangeDateSelector.e = null;
				rangeDateSelector.f = null;
				rangeDateSelector.g = null;

				rangeDateSelector.d = (Long) source.readValue(Long.class.getClassLoader());
				rangeDateSelector.e = (Long) source.readValue(Long.class.getClassLoader());

				return rangeDateSelector;

			case 10:
				result = new ResultReceiver();

				// A null binder leaves callback null. If the binder belongs to this process, its
				// local interface is used directly; otherwise it is wrapped in a proxy that keeps
				// the raw binder.
				IBinder iBinder = source.readStrongBinder();

				IResultReceiverCallback callback = null;

				if(iBinder != null)
				{
					IInterface iInterface = iBinder.queryLocalInterface(
						IResultReceiverCallback.descriptor
					);

					if(iInterface != null && iInterface instanceof IResultReceiverCallback)
						callback = (IResultReceiverCallback) iInterface;
					else
					{
						ResultReceiverProxy proxy = new ResultReceiverProxy();
						callback = proxy;
						proxy.remote = iBinder;
					}
				}

				result.c = callback;

				return result;

			case 11:
				return new SimpleLocation.Point(source);

			default:
				// Reached for every kind other than 0 to 11, including negative values; it reads a
				// single nullable Long.
				SingleDateSelector singleDateSelector = new SingleDateSelector();

				singleDateSelector.c = (Long) source.readValue(Long.class.getClassLoader());

				return singleDateSelector;
		}
	}

	@Override
	public final Object[] newArray(int size)
	{
		// Must map kinds to the same classes as createFromParcel so that arrays match the objects
		// it creates.
		switch(kind)
		{
			case 0:
				return new ActivityResult[size];

			case 1:
				return new BadgeState.State[size];

			case 2:
				return new DateValidatorPointBackward[size];

			case 3:
				return new DateValidatorPointForward[size];

			case 4:
				return new IntentSenderRequest[size];

			case 5:
				return new NavBackStackEntryState[size];

			case 6:
				return new ParcelImpl[size];

			case 7:
				return new ParcelableSparseBooleanArray[size];

			case 8:
				return new ParcelableSparseIntArray[size];

			case 9:
				return new RangeDateSelector[size];

			case 10:
				return new ResultReceiver[size];

			case 11:
				return new SimpleLocation.Point[size];

			default:
				return new SingleDateSelector[size];
		}
	}
}
