/*
 * Supplies place suggestions to an AutoCompleteTextView. The Filter from getFilter runs
 * performFiltering on a worker thread, where getAutocomplete blocks on a Places request built from
 * the constructor's client, bounds and filter. publishResults then swaps the adapter's items on
 * the UI thread. Each item's toString is its description, which ArrayAdapter shows in the list and
 * the text view inserts on selection.
 */
package com.TELLAVIA.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Suggestions for an AutoCompleteTextView from the Places autocomplete service. Each typed text is
 * looked up in the filter's background thread, and each suggestion keeps the id of its place.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlaceAutocomplete>
		implements Filterable {

	private static final String TAG = "PlacesAutoComplete";
	private final GoogleApiClient mGoogleApiClient;
	/**
	 * Bounds and filter are passed unchanged to every request.
	 */
	private final LatLngBounds mBounds;
	private final AutocompleteFilter mPlaceFilter;

	public PlacesAutoCompleteAdapter(Context context, int resource, GoogleApiClient googleApiClient,
			LatLngBounds bounds, AutocompleteFilter filter) {
		super(context, resource);
		mGoogleApiClient = googleApiClient;
		mBounds = bounds;
		mPlaceFilter = filter;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A null constraint returns empty results with null values, so publishResults only
				// clears the list.
				if (constraint != null) {
					List<PlaceAutocomplete> suggestions = getAutocomplete(constraint);
					results.values = suggestions;
					// The count equals the list size, which is zero when Places failed.
					results.count = suggestions.size();
				}
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Clearing first keeps only the latest query's suggestions.
				clear();
				if (results.values != null) {
					addAll((List<PlaceAutocomplete>) results.values);
				}
			}
		};
	}

	/** Asks Places for predictions and waits up to 60 seconds; a failure gives no suggestions. */
	private List<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
		List<PlaceAutocomplete> suggestions = new ArrayList<>();
		// await blocks the calling thread, which here is the filter's worker thread. After 60
		// seconds it ends with a status that is not a success.
		AutocompletePredictionBuffer predictions = Places.GeoDataApi
				.getAutocompletePredictions(mGoogleApiClient, constraint.toString(), mBounds, mPlaceFilter)
				.await(60, TimeUnit.SECONDS);
		if (!predictions.getStatus().isSuccess()) {
			Log.e(TAG, "Autocomplete failed: " + predictions.getStatus().toString());
			return suggestions;
		}
		for (int i = 0; i < predictions.getCount(); i++) {
			AutocompletePrediction prediction = predictions.get(i);
			// getFullText(null) returns the plain text with no styling spans applied.
			suggestions.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
		}
		return suggestions;
	}

	/** One suggestion: the place id and the text shown in the list. */
	public static class PlaceAutocomplete {
		public CharSequence placeId;
		public CharSequence description;

		PlaceAutocomplete(CharSequence placeId, CharSequence description) {
			this.placeId = placeId;
			this.description = description;
		}

		@Override
		public String toString() {
			return description.toString();
		}
	}
}
