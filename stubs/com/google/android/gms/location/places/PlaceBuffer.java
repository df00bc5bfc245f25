// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** The places answering GeoDataApi.getPlaceById, with the status of the call. */
public final class PlaceBuffer implements Result {
	private final Status status;
	private final List<Place> places;

	PlaceBuffer(Status status, List<Place> places) {
		this.status = status;
		this.places = places;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	public Place get(int position) {
		return places.get(position);
	}

	/** Nothing to free in the stand-in. */
	public void release() {
	}
}
