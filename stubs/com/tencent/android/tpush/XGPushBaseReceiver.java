// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// The app's push receiver: the push service's broadcasts (ACTION_PUSH_MESSAGE for a text
// message, ACTION_FEEDBACK for the result of registering and the like, EXTRA_FEEDBACK_TYPE
// telling which) are handed to the callbacks a subclass implements.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	/** A text message pushed to the app: extras EXTRA_TITLE, EXTRA_CONTENT, EXTRA_CUSTOM_CONTENT. */
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	/** The result of a push service call: EXTRA_FEEDBACK_TYPE says which, EXTRA_ERROR_CODE how it went. */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_CONTENT = "content";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
	/** 0 on success. */
	public static final String EXTRA_ERROR_CODE = "error_code";
	/** The device token, with FEEDBACK_REGISTER. */
	public static final String EXTRA_TOKEN = "token";
	/** The tag, with FEEDBACK_SET_TAG and FEEDBACK_DELETE_TAG. */
	public static final String EXTRA_TAG_NAME = "tag_name";

	// values of EXTRA_FEEDBACK_TYPE
	public static final String FEEDBACK_REGISTER = "register";
	public static final String FEEDBACK_UNREGISTER = "unregister";
	public static final String FEEDBACK_SET_TAG = "set_tag";
	public static final String FEEDBACK_DELETE_TAG = "delete_tag";
	/** A pushed notification was clicked. */
	public static final String FEEDBACK_NOTIFICATION_CLICKED = "notification_clicked";
	/** A pushed notification was shown (EXTRA_CUSTOM_CONTENT carries its custom content). */
	public static final String FEEDBACK_NOTIFICATION_SHOWED = "notification_showed";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_PUSH_MESSAGE.equals(action)) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
		} else if (ACTION_FEEDBACK.equals(action)) {
			String type = intent.getStringExtra(EXTRA_FEEDBACK_TYPE);
			int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
			if (FEEDBACK_REGISTER.equals(type)) {
				onRegisterResult(context, errorCode, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
			} else if (FEEDBACK_UNREGISTER.equals(type)) {
				onUnregisterResult(context, errorCode);
			} else if (FEEDBACK_SET_TAG.equals(type)) {
				onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			} else if (FEEDBACK_DELETE_TAG.equals(type)) {
				onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
			} else if (FEEDBACK_NOTIFICATION_CLICKED.equals(type)) {
				onNotifactionClickedResult(context, new XGPushClickedResult());
			} else if (FEEDBACK_NOTIFICATION_SHOWED.equals(type)) {
				onNotifactionShowedResult(context, new XGPushShowedResult(intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
			}
		}
	}

	/** Sends a push service broadcast to this app's receivers only. */
	static void deliver(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult registerResult);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult clickedResult);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult showedResult);
}
