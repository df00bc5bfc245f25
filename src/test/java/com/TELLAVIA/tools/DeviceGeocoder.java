package com.TELLAVIA.tools;

import android.location.Address;
import android.location.Geocoder;

import com.TELLAVIA.standin.GoogleWebStandIn;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoder for the launcher's session (Robolectric's own answers nothing): it asks the
 * local geocoding stand-in ({@link GoogleWebStandIn}) for the position and hands back its place as
 * an Address, the place's name as the locality.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		String url = String.format(Locale.US, "%s/maps/api/geocode/json?latlng=%f,%f", GoogleWebStandIn.start(), latitude, longitude);
		List<Address> addresses = new ArrayList<>();
		try (InputStream in = new URL(url).openStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (int i = 0; i < answer.getJSONArray("results").length() && i < maxResults; i++) {
				JSONObject place = answer.getJSONArray("results").getJSONObject(i);
				JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
				Address address = new Address(Locale.getDefault());
				address.setAddressLine(0, place.getString("formatted_address"));
				address.setLocality(place.getJSONArray("address_components").getJSONObject(0).getString("long_name"));
				address.setLatitude(location.getDouble("lat"));
				address.setLongitude(location.getDouble("lng"));
				addresses.add(address);
			}
		} catch (org.json.JSONException e) {
			throw new IOException(e);
		}
		return addresses;
	}
}
