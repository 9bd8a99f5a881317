// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
// One fix as LocationClient reports it, made from an android.location.Location.
package com.baidu.location;

public class BDLocation {

	/** A fix from the GPS provider. */
	public static final int TypeGpsLocation = 61;
	/** A fix from the network provider. */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, float radius, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The fix's accuracy in metres. */
	public float getRadius() {
		return radius;
	}

	/** The city (locality) of the fix, or null when it wasn't asked for or isn't known. */
	public String getCity() {
		return city;
	}
}
