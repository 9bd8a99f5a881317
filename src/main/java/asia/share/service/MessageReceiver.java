/*
 * Receives push-service callbacks. It sends the device token from each registration result to the
 * server and turns each text message's JSON custom content into a Notification. The type of that
 * Notification decides whether a system notification is shown, which app-internal broadcast is
 * sent and whether a sound plays. submitDeviceToken depends on the static activity field being set
 * elsewhere before registration completes. It uses that activity for the login check, the headers
 * and the request.
 */
package asia.share.service;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import asia.share.superayi.MainContainerActivity;
import asia.share.superayi.R;
import asia.share.superayi.controller.VolleyController;
import asia.share.superayi.helper.DataTypeHelper;
import asia.share.superayi.model.Global;
import asia.share.superayi.model.TokenJSON;
import asia.share.superayi.object.Notification;
import asia.share.superayi.object.Token;
import asia.share.superayi.object.User;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.util.HashMap;

import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {
	
	/**
	 * Shared static context for submitDeviceToken; it is never assigned here, so it must be set
	 * before a registration result arrives.
	 */
	public static Activity activity;
	
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {

	}

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult clickedResult) {
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowRlt) {
		if (context != null && notifiShowRlt != null) {
			Log.v("XG NOTITICATION", "XG NOTITICATION XGPushShowedResult:"+notifiShowRlt.getCustomContent());
			Log.i("onNotifactionShowedResult", "onNotifactionShowedResult");
		}

	}

	/**
	 * Null arguments end the callback before anything is sent.
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult registerResult) {
		if (context == null || registerResult == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = registerResult + "注册成功";
			registerResult.getToken();
		} else {
			text = registerResult + "注册失败，错误码：" + errorCode;
		}
		// The token is submitted whatever errorCode was; the text only changes the log line.
		submitDeviceToken(registerResult.getToken());
		Log.i("onRegisterResult", text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		Log.v("XG NOTITICATION", "XG NOTITICATION onSetTagResult:"+errorCode+"////"+tagName);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		Log.i("zxcccccccccccccc", "notification.type");
		// Only non-null, non-empty custom content is parsed.
		if (message != null && message.getCustomContent() != null && (message.getCustomContent() != "" || message.getCustomContent().length() != 0)) {
			Log.v("XG NOTITICATION", "onTextMessageXG NOTITICATION XGPushTextMessage:"+message.getCustomContent());
			// Malformed JSON, or any exception while classifying, is swallowed, so a bad payload
			// shows nothing and broadcasts nothing.
			try {
				JSONObject jsonObject = new JSONObject(message.getCustomContent());
				String msg = DataTypeHelper.getStringFromJSONObject(jsonObject, "message");
				String type = DataTypeHelper.getStringFromJSONObject(jsonObject, "type");
				String key = DataTypeHelper.getStringFromJSONObject(jsonObject, "key");
				String value = DataTypeHelper.getStringFromJSONObject(jsonObject, "value");
				
				Notification notification = new Notification(msg, type, key, value);
				classifyNotification(notification, context);
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		Log.i("onUnregisterResult", "ayiXG NOTITICATION onUnregisterResult:");
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.i("AYI_onUnregisterResult", text);

	}
	
	/**
	 * Headers are attached only when a user is logged in, otherwise null headers are passed; an
	 * empty token returns before any request is made.
	 */
	private static void submitDeviceToken(String deviceToken) {
		HashMap<String, String> httpHeaderparams = null;
		if (Global.user != null && User.isLogin(activity.getApplicationContext())) {
			httpHeaderparams = Global.user.getHttpHeaderParams(activity);
		}
		if (deviceToken.equals("")) {
			return;
		}
		VolleyController volleyController = new VolleyController();
		volleyController.getData(false, new VolleyController.GetDataCallBack() {
			@Override
			public void updateUI(JSONObject jsonObject, NetworkResponse response) {
				Log.i("submitDeviceToken", "XG NOTITICATION submitDeviceToken:"+jsonObject);
			}
		}, new VolleyController.ErrorHandlerCallBack() {
			@Override
			public void errorHandle(VolleyError error, NetworkResponse response) {
				Log.v("XG NOTITICATION", "XG NOTITICATION submitDeviceToken: error");
			}
		}, activity, "https://api.service.example/api/v1/users/device_token", Request.Method.POST, TokenJSON.getTokenParams(new Token(deviceToken)), httpHeaderparams);
	}

	/**
	 * Shows a system notification for every type except order_request_canceled and
	 * current_pricing, when the message is non-empty. It then maps the type to a broadcast action.
	 * For example, "successful_bid" shows the notification, plays the bid sound and broadcasts
	 * "get_bid" with message, type and the key/value pair. Types not listed, such as
	 * current_pricing, get no broadcast.
	 */
	private void classifyNotification(Notification notification, Context context) {
		if (!notification.type.equals("order_request_canceled") && !notification.type.equals("current_pricing") && notification.message != null && !notification.message.equals("")) {
			generateNotification(context, notification.message);
		}
		
		Intent intent = null;
		if (notification.type.equals("requested_order")) {
			intent = new Intent("get_new_order");
			intent.putExtra("type", notification.type);
			intent.putExtra("message", notification.message);
		} else if (notification.type.equals("new_message")) {
			intent = new Intent("get_new_message");
		} else if (notification.type.equals("payment_recieved")) {
			intent = new Intent("get_payment");
			intent.putExtra("type", notification.type);
			// This type sends two broadcasts: this bare "payment_recieved" first, then
			// "get_payment" below.
			context.sendBroadcast(new Intent("payment_recieved"));
		} else if (notification.type.equals("successful_bid")) {
			intent = new Intent("get_bid");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
			AudioService audioService = AudioService.getAudioInstance(context);
			audioService.play(R.raw.bidorder);
		} else if (notification.type.equals("arrival")) {
			intent = new Intent("get_arrival");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
			AudioService audioService = AudioService.getAudioInstance(context);
			audioService.play(R.raw.servicebegin);
		} else if (notification.type.equals("order_request_canceled")) {
			intent = new Intent("get_order_request_canceled");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
		} else if (notification.type.equals("no_show")) {
			intent = new Intent("get_no_show");
			intent.putExtra("message", notification.message);
			intent.putExtra("type", notification.type);
		} else if (notification.type.equals("reminder")) {
			// reminders only show the notification, no broadcast
		} else if (notification.type.equals("unread_message_count")) {
			intent = new Intent("get_unread_message_count");
			intent.putExtra("type", notification.type);
		}
		if (intent != null) {
			// Every broadcast also carries the payload's key/value pair, so listeners read the
			// value under whatever key the server sent.
			intent.putExtra(notification.key, notification.value);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Every call uses notification id 0, so each new notification replaces the one before. A tap
	 * brings an existing MainContainerActivity forward through CLEAR_TOP and SINGLE_TOP instead of
	 * stacking a new one.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		android.app.Notification notification = new android.app.Notification(
				icon, message, when);
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, MainContainerActivity.class); // 点击该通知后要跳转的Activity
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification = new android.app.Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL; // 点击清除按钮或点击通知后会自动消失
		notificationManager.notify(0, notification);
	}

}
