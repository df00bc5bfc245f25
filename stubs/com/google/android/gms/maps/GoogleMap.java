// Stand-in for Google Maps (play-services-maps) written for this project; not the vendor's code.
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map shown by SupportMapFragment: it keeps the camera and the markers and writes them as
 * text into the fragment's view. Camera moves take effect at once.
 */
public final class GoogleMap {
	private LatLng target = new LatLng(0, 0);
	private float zoom = 2;
	private final List<Marker> markers = new ArrayList<>();
	private OnMapClickListener onMapClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private TextView view;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	GoogleMap() {
	}

	public void moveCamera(CameraUpdate update) {
		target = update.target;
		if (!Float.isNaN(update.zoom)) {
			zoom = update.zoom;
		}
		show();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		show();
		return marker;
	}

	/** Removes every marker. */
	public void clear() {
		markers.clear();
		show();
	}

	/** Shows the map in this view (the fragment's), or in none when null. */
	void setView(TextView view) {
		this.view = view;
		show();
	}

	/**
	 * A tap dx, dy pixels away from the view's centre: the point there (256 * 2^zoom pixels span
	 * 360 degrees, as on the real map at the equator) goes to the click listener.
	 */
	void tap(float dx, float dy) {
		double degreesPerPixel = 360 / (256 * Math.pow(2, zoom));
		if (onMapClickListener != null) {
			onMapClickListener.onMapClick(new LatLng(target.latitude - dy * degreesPerPixel,
					target.longitude + dx * degreesPerPixel));
		}
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder(String.format(Locale.US, "Map %.5f, %.5f zoom %.1f",
				target.latitude, target.longitude, zoom));
		for (Marker marker : markers) {
			text.append(String.format(Locale.US, "\nMarker %.5f, %.5f %s", marker.getPosition().latitude,
					marker.getPosition().longitude, marker.getTitle() == null ? "" : marker.getTitle()));
		}
		view.setText(text);
	}
}
