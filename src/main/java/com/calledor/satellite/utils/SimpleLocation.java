/*
 * Holds a latitude/longitude pair in degrees that Android can pass between components in a Parcel,
 * as two doubles.
 */
package com.calledor.satellite.utils;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelCreator;

public class SimpleLocation {

	public static class Point implements Parcelable {
		/**
		 * Android looks up a Parcelable's CREATOR by this exact name and uses it to rebuild Points
		 * from parcels.
		 */
		public static final Creator<Point> CREATOR = new ParcelCreator(11);

		public final double latitude;

		public final double longitude;

		/**
		 * The read order here must match writeToParcel: latitude first, then longitude.
		 */
		public Point(Parcel parcel) {
			latitude = parcel.readDouble();
			longitude = parcel.readDouble();
		}

		@Override
		public final String toString() {
			return "(" + latitude + ", " + longitude + ")";
		}

		@Override
		public final void writeToParcel(Parcel parcel, int flags) {
			parcel.writeDouble(latitude);
			parcel.writeDouble(longitude);
		}

		@Override
		public final int describeContents() {
			return 0;
		}
	}

}
