// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

/** Entry point of the Places stand-in. */
public final class Places {
	public static final Api GEO_DATA_API = new Api();
	public static final GeoDataApi GeoDataApi = new GeoDataApi();

	private Places() {
	}
}
