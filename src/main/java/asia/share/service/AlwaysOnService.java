/*
 * Keeps the logged-in user on duty: each start arms a one-shot wake-up alarm twelve hours ahead,
 * and its broadcast reaches a receiver that onCreate registers. The receiver checks the alarm's
 * token and the login state, then posts working mode 1 to the change_mode endpoint. On success it
 * marks Global.user working and stores IsOnDuty. The receiver does not re-arm the alarm, so only
 * another onStartCommand schedules a further run, and onDestroy cancels the alarm before
 * unregistering.
 */
package asia.share.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.WorkingModeJSON;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AlwaysOnService extends Service {

	/**
	 * 130 random bits written in base 32, up to 26 characters, new for each service instance; an
	 * alarm broadcast must carry this exact value to be acted on.
	 */
	private final String alarmToken = new BigInteger(130, new SecureRandom()).toString(32);

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mMessageReceiver,new IntentFilter("always_on"));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		super.onStartCommand(intent, flags, startId);

		setAlarm(this);

		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// onStartCommand re-arms the alarm with the new instance's token.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelAlarm(this);
		unregisterReceiver(mMessageReceiver);
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "always_on" broadcast without this instance's token is dropped, so only the
			// alarm set by setAlarm starts the request.
			if (intent == null || !alarmToken.equals(intent.getStringExtra("token"))) {
				return;
			}
			if (Global.user == null || !User.isLogin(getApplicationContext())) {
				return;
			}
			VolleyController volleyController = new VolleyController(); 
			volleyController.getDataForService(true, new VolleyController.GetDataCallBack() {
				@Override
				public void updateUI(JSONObject jsonObject, NetworkResponse response) {
					Global.user.working = true;
					SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(AlwaysOnService.this);
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putBoolean("IsOnDuty", true);
					editor.commit();
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				@Override
				public void errorHandle(VolleyError error, NetworkResponse response) {

				}
			}, AlwaysOnService.this, "https://api.service.example/api/v1/users/change_mode", Request.Method.POST, WorkingModeJSON.getWorkingModeParams(1), Global.user.getHttpHeaderParamsForService(AlwaysOnService.this));
		}
	};

	public void setAlarm(Context context)
	{
		AlarmManager am = ( AlarmManager ) context.getSystemService( Context.ALARM_SERVICE );
		Intent i = new Intent("always_on");
		i.setPackage(context.getPackageName());
		i.putExtra("token", alarmToken);
		// FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras, so the current
		// token is carried; set() with the same PendingIntent replaces any earlier alarm.
		PendingIntent pi = PendingIntent.getBroadcast( context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		// 1000 * 60 * 60 * 12 = 43,200,000 ms, twelve hours, which fits in an int; RTC_WAKEUP
		// wakes the device when it fires.
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000 * 60 * 60 * 12, pi);
	}

	public void cancelAlarm(Context context)
	{
		Intent intent = new Intent("always_on");
		intent.setPackage(context.getPackageName());
		// Extras are not part of PendingIntent matching, so this token-less intent with the same
		// action, package and request code 0 finds the one setAlarm registered.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
		alarmManager.cancel(sender);
	}

}
