/*
 * Returns the distance between an order's coordinates and LocationService's last position, as
 * LocationHelper's result divided by 1000, or 0 when no position is held or the helper throws.
 */
package asia.share.service;

import android.app.Activity;
import android.util.Log;

import asia.share.superayi.helper.LocationHelper;
import asia.share.superayi.object.Order;

public class DistanceService {

	public static double getDistance(Order order, Activity activity) {
		double dis = 0;
		
		// The singleton keeps whichever activity first created it; the activity passed here only
		// matters on that first call.
		LocationService locationService = LocationService.getInstance(activity);
		if (locationService.mLocation == null) {
			Log.v("getDistance", "getDistance null");
		} else {
			try {
				dis = LocationHelper.getDistance(order.orderLng, order.orderLat, locationService.mLocation.lng, locationService.mLocation.lat)/1000;
			} catch (Exception e) {
				
			}
		}
		
		return dis;
	}
}
