// Stand-in for the legacy Google Places API (play-services-places) written for this project; not the vendor's code.
package com.google.android.gms.location.places;

import com.TELLAVIA.standin.GoogleWebStandIn;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Place look-ups, answered by the Google web stand-in (GoogleWebStandIn): at the URL in the system
 * property shukaansi.google.base, or at a stand-in started on first use when it is not set.
 */
public final class GeoDataApi {
	GeoDataApi() {
	}

	public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
		return new PendingResult<PlaceBuffer>() {
			@Override
			protected PlaceBuffer call() throws Exception {
				List<Place> places = new ArrayList<>();
				for (String placeId : placeIds) {
					JSONObject result = get("/maps/api/place/details/json?placeid=" + encode(placeId))
							.getJSONObject("result");
					JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
					places.add(new Place(result.getString("place_id"),
							new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
				}
				return new PlaceBuffer(Status.RESULT_SUCCESS, places);
			}

			@Override
			protected PlaceBuffer createFailedResult(Status status) {
				return new PlaceBuffer(status, Collections.<Place>emptyList());
			}
		};
	}

	/** Predictions for the typed text; bounds and filter are not used by the stand-in. */
	public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
			final String query, LatLngBounds bounds, AutocompleteFilter filter) {
		return new PendingResult<AutocompletePredictionBuffer>() {
			@Override
			protected AutocompletePredictionBuffer call() throws Exception {
				JSONArray found = get("/maps/api/place/autocomplete/json?input=" + encode(query))
						.getJSONArray("predictions");
				List<AutocompletePrediction> predictions = new ArrayList<>();
				for (int i = 0; i < found.length(); i++) {
					JSONObject prediction = found.getJSONObject(i);
					predictions.add(new AutocompletePrediction(prediction.getString("place_id"),
							prediction.getString("description")));
				}
				return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
			}

			@Override
			protected AutocompletePredictionBuffer createFailedResult(Status status) {
				return new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList());
			}
		};
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** The JSON answer at this path of the stand-in; a status other than OK or ZERO_RESULTS fails. */
	private static JSONObject get(String path) throws Exception {
		String base = System.getProperty(GoogleWebStandIn.BASE_URL_PROPERTY);
		if (base == null) {
			base = GoogleWebStandIn.start();
		}
		JSONObject answer;
		try (InputStream in = new URL(base + path).openStream()) {
			answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		String status = answer.getString("status");
		if (!status.equals("OK") && !status.equals("ZERO_RESULTS")) {
			throw new IOException(status);
		}
		return answer;
	}
}
