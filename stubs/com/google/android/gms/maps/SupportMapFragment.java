// Stand-in for Google Maps (play-services-maps) written for this project; not the vendor's code.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A map fragment drawn as a plain light view listing the camera and the markers. A tap (or a
 * click without a touch point, which counts as the centre) becomes onMapClick at the tapped point.
 */
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
	private float touchX = Float.NaN;
	private float touchY = Float.NaN;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final TextView view = new TextView(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		view.setTextColor(Color.DKGRAY);
		view.setPadding(16, 16, 16, 16);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touchX = event.getX();
				touchY = event.getY();
				return false;
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				float dx = Float.isNaN(touchX) ? 0 : touchX - v.getWidth() / 2f;
				float dy = Float.isNaN(touchY) ? 0 : touchY - v.getHeight() / 2f;
				touchX = Float.NaN;
				touchY = Float.NaN;
				map.tap(dx, dy);
			}
		});
		map.setView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		deliverMap();
	}

	@Override
	public void onDestroyView() {
		map.setView(null);
		super.onDestroyView();
	}

	/** Hands the map to the callback on the main looper once the fragment's view exists. */
	public void getMapAsync(OnMapReadyCallback callback) {
		pendingCallbacks.add(callback);
		if (getView() != null) {
			deliverMap();
		}
	}

	private void deliverMap() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<OnMapReadyCallback> callbacks = new ArrayList<>(pendingCallbacks);
				pendingCallbacks.clear();
				for (OnMapReadyCallback callback : callbacks) {
					callback.onMapReady(map);
				}
			}
		});
	}
}
