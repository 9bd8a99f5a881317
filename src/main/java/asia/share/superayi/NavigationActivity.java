/*
 * Shows a compass image pointing toward a destination, the remaining distance in metres, and
 * buttons to call or close. onCreate reads start and end coordinates and an address from intent
 * extras, rotates the compass bitmap by the bearing from start to end, and shows the first
 * distance. onResume and onPause register and release the orientation sensor and the Baidu
 * location client as a pair. Sensor events animate the whole ImageView against the phone's
 * heading. Each accepted location fix updates the distance and, within 100 m, rotates the bitmap
 * again from the current position. Rejected fixes are counted, and every fourth one since resume
 * or since the last warning shows a dialog.
 */
package asia.share.superayi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import asia.share.service.LocationService;
import asia.share.superayi.helper.IntentHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.object.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class NavigationActivity extends Activity implements SensorEventListener, BDLocationListener {

    private ImageView image;
    /**
     * Angle the last animation ended on; the next animation starts there so the image turns on
     * from it instead of jumping back to 0.
     */
    private float currentDegree = 0f;
    private SensorManager mSensorManager;
    private TextView addressTV;
    private TextView distanceTV;
    private Button callBtn;
    private Button cancelBtn;
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;

    /**
     * Static, yet onCreate builds a new client each time and replaces the old one.
     */
    private static LocationClient mLocationClient;
    private Location mLocation;
    private String address;
    private int locationFailedCount;

    private final int locationFailedLimit = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        image = (ImageView)findViewById(R.id.imageViewCompass);
        LocationClientOption option = new LocationClientOption();
        // Baidu returns bd09ll coordinates, which onReceiveLocation converts to GCJ02 before
        // measuring against the end point; a new fix is asked for every 7000 ms.
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        option.setScanSpan(7 * 1000);
        mLocationClient = new LocationClient(this, option);

        mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
        addressTV = (TextView)findViewById(R.id.address_tv);
        distanceTV = (TextView)findViewById(R.id.distance_tv);
        callBtn = (Button)findViewById(R.id.call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.makeCall(NavigationActivity.this, "4000000000");
            }
        });
        cancelBtn = (Button)findViewById(R.id._CANCEL_BTN);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra reads as 0.
        startLat = this.getIntent().getDoubleExtra("start_lat_key", 0);
        startLng = this.getIntent().getDoubleExtra("start_lng_key", 0);
        endLat = this.getIntent().getDoubleExtra("end_lat_key", 0);
        endLng = this.getIntent().getDoubleExtra("end_lng_key", 0);
        address = this.getIntent().getStringExtra("address_key");
        addressTV.setText(address);
        Log.e("startLat",""+startLat);
        Log.e("startLng",""+startLng);
        Log.e("endLat",""+endLat);
        Log.e("endLng",""+endLng);

        // Example: start (0, 0) and end (0, 1) give a bearing of 90, so the bitmap is turned a
        // quarter turn clockwise.
        this.rotateImgDegree(getBearingInDegree(startLat, startLng, endLat, endLng));
        // Kilometres times 1000, rounded to whole metres: one degree of longitude on the equator
        // comes out at about 111320.
        int distance = (int)Math.round(getDistanceKmFromLatLng(startLat, startLng, endLat, endLng) * 1000);
        distanceTV.setText("还有" + distance + "米");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, which onSensorChanged reads.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        mLocationClient.registerLocationListener(this);
        mLocationClient.start();
        // The failure count starts over on every resume.
        locationFailedCount = 0;

        LocationManager lm = ((LocationManager) getSystemService(Context.LOCATION_SERVICE)) ;
        boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // Only the GPS provider is checked; a network provider alone still brings up the prompt.
        if (!gps) {
            promptUserToTurnOnGPS();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
        // Undoes each registration from onResume, so no sensor or location callbacks arrive while
        // the activity is paused.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rounded to whole degrees so small sensor jitter doesn't start new turns.
        float degree = Math.round(event.values[0]);

        Log.e("onSensorChanged", "true");

        // Turns the view around its centre from the previous angle to minus the azimuth, so the
        // image turns against the phone's heading; for example, a heading of 30 turns it to -30.
        RotateAnimation ra = new RotateAnimation(
                currentDegree,
                -degree,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);

        ra.setDuration(210);

        // fillAfter keeps the view at its final angle after the 210 ms animation instead of
        // snapping back.
        ra.setFillAfter(true);
        image.startAnimation(ra);
        currentDegree = -degree;
    }

    private double getDistanceKmFromLatLng(double MLatA, double MLonA, double MLatB, double MLonB) {
        double EARTH_RADIUS = 6378.140;
        double radLatA = Math.toRadians(MLatA);
        double radLatB = Math.toRadians(MLatB);
        double radLonDelta = Math.toRadians(MLonA - MLonB);
        // Spherical law of cosines, d = R·acos(sinφA·sinφB + cosφA·cosφB·cosΔλ), with R in
        // kilometres, so the result is in kilometres.
        double distance = EARTH_RADIUS
                * Math.acos(Math.sin(radLatA) * Math.sin(radLatB) + Math.cos(radLatA) * Math.cos(radLatB) * Math.cos(radLonDelta));
        return distance;
    }

    public double getBearingInDegree(double startLat, double startLng, double endLat, double endLng) {
        // _bearing runs from the end back to the start; adding 180 turns it around. The sum lies
        // between 0 and 360, so % 360 never returns a negative value and only maps 360 to 0.
        double bearing = _bearing(endLat, endLng, startLat, startLng);
        bearing = (bearing + 180.0) % 360;
        return bearing;
    }

    // Initial great-circle bearing from point 1 to point 2, in degrees.
    private double _bearing(double lat1, double lng1, double lat2, double lng2) {
        double degToRad = Math.PI / 180.0;
        double phi1 = lat1 * degToRad;
        double phi2 = lat2 * degToRad;
        double lam1 = lng1 * degToRad;
        double lam2 = lng2 * degToRad;
        return Math.atan2(Math.sin(lam2 - lam1) * Math.cos(phi2),
                Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(lam2 - lam1)) * 180.0
                / Math.PI;
    }

    private void rotateImgDegree(double degree) {
        // The resource is decoded fresh on each call, so rotations don't add up; this turns the
        // bitmap itself, apart from the view animation in onSensorChanged.
        Bitmap myImg = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
        Matrix matrix = new Matrix();
        matrix.postRotate((float)degree);
        Bitmap rotated = Bitmap.createBitmap(myImg, 0, 0, myImg.getWidth(), myImg.getHeight(), matrix, true);
        image.setImageBitmap(rotated);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS or network fixes with an accuracy radius of 100 m or less are used; every other
        // fix counts as a failure.
        if (((BDLocation.TypeGpsLocation == location.getLocType() || location.getLocType() == BDLocation.TypeNetWorkLocation) && location.getRadius() <= 100)) {
            mLocation = LocationService.Convert_BD09_To_GCJ02(location.getLatitude(), location.getLongitude());
            // The converted position is stored in Global as well as being used here.
            Global.lastKnownLat = mLocation.lat;
            Global.lastKnownLng = mLocation.lng;
            int distance = (int)Math.round(getDistanceKmFromLatLng(Global.lastKnownLat, Global.lastKnownLng, this.endLat, this.endLng) * 1000);
            distanceTV.setText("还有" + distance + "米");
            // Beyond 100 m the bitmap keeps the bearing taken from the intent's start point.
            if (distance <= 100) {
                rotateImgDegree(getBearingInDegree(Global.lastKnownLat, Global.lastKnownLng, this.endLat, this.endLng));
            }
        }
        else {
            locationFailedCount++;
            if (locationFailedCount >= locationFailedLimit) {
                // Resetting means the next warning needs four more failed fixes; accepted fixes do
                // not lower the count.
                locationFailedCount = 0;
                new AlertDialog.Builder(this)
                        .setTitle("定位可能有误差")
                        .setMessage("请您检查定位及网络是否已打开\n并走到室外")
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        }
    }

    private void promptUserToTurnOnGPS() {
        new AlertDialog.Builder(this)
                .setTitle("要求定位服务")
                .setMessage("请打开您电话的定位服务")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog's button sends the user to the system location settings
                        // screen.
                        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(i);
                    }
                }).show();
    }
}
