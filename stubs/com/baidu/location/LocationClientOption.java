// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
// The settings a LocationClient is made with; the setters only store their values, which
// LocationClient reads.
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/** Both GPS (when setOpenGps is on) and network fixes. */
		Hight_Accuracy
	}

	/** Coordinate system asked for; fixes are handed on as the device reports them. */
	String coorType;
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/** Whether the GPS provider is used besides the network one. */
	boolean openGps;
	/** Milliseconds between fixes. */
	int scanSpan;
	/** Whether the city of each fix is looked up. */
	boolean isNeedAddress;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
