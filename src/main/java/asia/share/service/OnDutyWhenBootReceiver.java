/*
 * On any broadcast delivered to it, and without checking the intent's action, it sends the same
 * "working mode 1" request as AlwaysOnService when a user is logged in. On success it sets
 * Global.user.working and stores IsOnDuty as true in the default preferences. A failed request is
 * ignored.
 */
package asia.share.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.WorkingModeJSON;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import org.json.JSONObject;

public class OnDutyWhenBootReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Skips the request when no user is loaded or the login check fails.
			if (Global.user == null || !User.isLogin(context.getApplicationContext())) {
				return;
			}
			VolleyController volleyController = new VolleyController(); 
			volleyController.getDataForService(true, new VolleyController.GetDataCallBack() {
				@Override
				public void updateUI(JSONObject jsonObject, NetworkResponse response) {
					Global.user.working = true;
					// The receiver's own context is captured for the preference write, which runs
					// later in the response callback.
					SharedPreferences mSettings = PreferenceManager.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = mSettings.edit();
					editor.putBoolean("IsOnDuty", true);
					editor.commit();
				}
			}, new VolleyController.ErrorHandlerCallBack() {
				@Override
				public void errorHandle(VolleyError error, NetworkResponse response) {

				}
			}, context, "https://api.service.example/api/v1/users/change_mode", Request.Method.POST, WorkingModeJSON.getWorkingModeParams(1), Global.user.getHttpHeaderParamsForService(context));
		}
}
