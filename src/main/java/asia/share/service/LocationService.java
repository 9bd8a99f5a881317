/*
 * Holds a process-wide location singleton whose public mLocation is read by DistanceService. It
 * also posts a coordinate pair to the server for the logged-in user and rebroadcasts the refreshed
 * user data. A static helper converts a coordinate pair using offsets plus small sine and cosine
 * corrections.
 */
package asia.share.service;

import android.app.Activity;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.HttpHeaderJSON;
import asia.share.superayi.model.LocationJSON;
import asia.share.superayi.object.Location;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

public class LocationService {	
	
	private LocationManager locationManager;
    
    private String provider;
    
    private LocationListener locationListener;
    
    private Activity activity;

    /**
     * Last known position, public and shared through the singleton; it can be null, so readers
     * such as DistanceService must check it before use.
     */
    public Location mLocation;
    
    // Should be a Singleton
    private static LocationService instance = null;
    
    /**
     * π scaled by 3000/180, the angular factor inside the sine and cosine correction terms of
     * Convert_BD09_To_GCJ02.
     */
    private static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    
    /**
     * Lazily creates the single instance without synchronisation, so it should only be called from
     * one thread, such as the UI thread.
     */
    public static LocationService getInstance(Activity activity){
    	if(null == instance){
    		instance = new LocationService(activity);
    	}
    	return instance;
    }
    
    private LocationService(Activity activity) {
    	this.activity = activity;
    }
    
    // Open GPS
    private void openGPS(){
    	if ( locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
    		android.location.Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    		if (location != null) {
    			mLocation = new Location(location.getLatitude(), location.getLongitude());
    		} else {
    			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    			if (location != null) {
    				mLocation = new Location(location.getLatitude(), location.getLongitude());
    			} else {
    				location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			        if (location != null) {
			        	mLocation = new Location(location.getLatitude(), location.getLongitude());
			        } else {
			            List<String> providers = locationManager.getProviders(true);  
			            for(String provider : providers){  
			            	location = locationManager.getLastKnownLocation(provider); 
			                if (location != null) {
			                	mLocation = new Location(location.getLatitude(), location.getLongitude());
			                }
			            }
    				}
			    }
    		}
		}  
    }

    private void getProvider() {
    	//Get location information, you can use GPS_PROVIDER or NETWORK_PROVIDER
        //Here we choose the best location setting
        Criteria criteria = new Criteria();  
        criteria.setAccuracy(Criteria.ACCURACY_FINE); 
        criteria.setAltitudeRequired(false);  
        criteria.setBearingRequired(false);  
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW); 
        provider = locationManager.getBestProvider(criteria, true); 
    }

    public static void submitLocation(final Activity act, double lat, double lng) {
    	// An exact 0 in either coordinate counts as no fix, and nothing is sent.
    	if (lat == 0 || lng == 0) {
    		return;
    	}
    	if (Global.user == null || !User.isLogin(act.getApplicationContext())) {
			return;
		}
    	VolleyController volleyController = new VolleyController();
    	// On success the "response" object is parsed into a Location, its user data updates
    	// Global.user, and a "get_update_user_info" broadcast with type "user_info" tells
    	// listeners to refresh; errors are only logged.
    	volleyController.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject jsonObject, NetworkResponse response) {
				Log.v("Location", "Location:"+jsonObject.toString());
				Location location = LocationJSON.getLocation(DataTypeHelper.getJSONObject(jsonObject, "response"));
				// update user
				Global.user.updateUserByAPI(location.user);
				Intent intent = new Intent("get_update_user_info");
				intent.putExtra("type", "user_info");
				act.getApplicationContext().sendBroadcast(intent);
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {
				Log.v("Location", "Location: error");
			}
		}, act, "https://api.service.example/api/v1/users/location", Request.Method.POST, LocationJSON.getLocationParams(lat, lng), HttpHeaderJSON.getHeaderParams(Global.user.phoneNumber, Global.user.httpHeader.client, Global.user.httpHeader.accessToken));
    }
    
    /**
     * Subtracts fixed offsets, converts to polar form, applies the small sine and cosine
     * corrections and converts back. For example, bd_lat 0.006 and bd_lon 0.0065 give x = y = 0, z
     * = 0 and theta = -0.000003, so the result is Location(0, 0). The Location is built latitude
     * first.
     */
    public static Location Convert_BD09_To_GCJ02(double bd_lat, double bd_lon){  
        double x = bd_lon - 0.0065;  
        double y = bd_lat - 0.006;  
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);  
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);  
        double gg_lng = z * Math.cos(theta);  
        double gg_lat = z * Math.sin(theta);  
        return new Location(gg_lat, gg_lng);  
    } 
}
