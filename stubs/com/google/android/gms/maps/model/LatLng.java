// Stand-in for Google Maps (play-services-maps) written for this project; not the vendor's code.
package com.google.android.gms.maps.model;

/**
 * A point on the map in degrees. Latitude is clamped to [-90, 90] and longitude wrapped to
 * [-180, 180).
 */
public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = Math.max(-90, Math.min(90, latitude));
		this.longitude = -180 <= longitude && longitude < 180 ? longitude
				: ((longitude - 180) % 360 + 360) % 360 - 180;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
