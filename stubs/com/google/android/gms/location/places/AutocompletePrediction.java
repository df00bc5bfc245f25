// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/** One autocomplete suggestion: its description and the id of its place. */
public final class AutocompletePrediction {
	private final String placeId;
	private final String fullText;

	AutocompletePrediction(String placeId, String fullText) {
		this.placeId = placeId;
		this.fullText = fullText;
	}

	public String getPlaceId() {
		return placeId;
	}

	/** The whole description; the stand-in applies no style to the matched part. */
	public CharSequence getFullText(CharacterStyle matchStyle) {
		return fullText;
	}
}
