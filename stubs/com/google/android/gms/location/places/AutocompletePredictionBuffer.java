// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** The predictions answering GeoDataApi.getAutocompletePredictions, with the status of the call. */
public final class AutocompletePredictionBuffer implements Result {
	private final Status status;
	private final List<AutocompletePrediction> predictions;

	AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
		this.status = status;
		this.predictions = predictions;
	}

	@Override
	public Status getStatus() {
		return status;
	}

	public int getCount() {
		return predictions.size();
	}

	public AutocompletePrediction get(int position) {
		return predictions.get(position);
	}
}
