// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// Registering gives the device a token (made once, then kept in the app's preferences so it stays
// the same) and hands it to the app's push receiver as the push service's register result.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushManager {

	private static final String PREFS_NAME = "tpush";
	private static final String KEY_TOKEN = "device_token";

	public static void registerPush(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = prefs.getString(KEY_TOKEN, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_TOKEN, token).commit();
		}
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
		intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_REGISTER);
		intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
		XGPushBaseReceiver.deliver(context, intent);
	}
}
