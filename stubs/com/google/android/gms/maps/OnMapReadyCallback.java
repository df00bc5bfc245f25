// Stand-in for Google Maps (play-services-maps) written for this project; not the vendor's code.
package com.google.android.gms.maps;

/** Receives the map once SupportMapFragment has its view. */
public interface OnMapReadyCallback {
	void onMapReady(GoogleMap googleMap);
}
