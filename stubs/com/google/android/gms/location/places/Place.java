// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/** A place found by GeoDataApi.getPlaceById. */
public final class Place {
	private final String id;
	private final LatLng latLng;

	Place(String id, LatLng latLng) {
		this.id = id;
		this.latLng = latLng;
	}

	public String getId() {
		return id;
	}

	public LatLng getLatLng() {
		return latLng;
	}
}
