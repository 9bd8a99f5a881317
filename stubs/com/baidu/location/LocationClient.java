// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
// Hands on to Android's LocationManager: start() asks the GPS (when the option opens it) and
// network providers for updates at the option's scan span, and every fix they deliver is turned
// into a BDLocation and given to each registered listener on the main thread. Coordinates are
// passed on as the device reports them, whatever coordinate type the option names.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final Context context;
	private final LocationClientOption option;
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private final LocationListener providerListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context, LocationClientOption option) {
		this.context = context.getApplicationContext();
		this.option = option;
		this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (option.openGps) {
			requestUpdates(LocationManager.GPS_PROVIDER);
		}
		requestUpdates(LocationManager.NETWORK_PROVIDER);
	}

	public void stop() {
		locationManager.removeUpdates(providerListener);
	}

	private void requestUpdates(String provider) {
		try {
			locationManager.requestLocationUpdates(provider, option.scanSpan, 0, providerListener, Looper.getMainLooper());
		} catch (IllegalArgumentException e) {
			// the device has no such provider
			Log.w(TAG, "no provider " + provider);
		} catch (SecurityException e) {
			// location permission not granted: no fixes come, as with the real SDK
			Log.w(TAG, "no location permission for " + provider);
		}
	}

	private void deliver(Location location) {
		int locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		String city = option.isNeedAddress ? lookUpCity(location) : null;
		BDLocation bdLocation = new BDLocation(locType, location.getLatitude(), location.getLongitude(),
				location.getAccuracy(), city);
		// a copy, since listeners may stop the client or unregister themselves
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private String lookUpCity(Location location) {
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getLocality();
			}
		} catch (IOException e) {
			Log.w(TAG, "geocoder failed", e);
		}
		return null;
	}
}
