package com.TELLAVIA.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the device's last location fix for all screens. The fix comes from setLocation, else from
 * the location manager's last known fix.
 */
public class LocationUtils {

	private static LocationUtils instance;

	private final LocationManager locationManager;
	private Location location;

	private LocationUtils(Context context) {
		locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	// True when the GPS or the network provider is enabled.
	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * The last fix set here, else the last known GPS fix, else the last known network fix; null
	 * when there is none or the location permission is missing.
	 */
	public synchronized Location getLocation() {
		if (location != null) {
			return location;
		}
		try {
			Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			return last;
		} catch (SecurityException e) {
			return null;
		}
	}

	public synchronized void setLocation(Location location) {
		this.location = location;
	}
}
