// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// Plays the push service's part for a pushed text message: push() broadcasts it to the app's
// push receiver, which hands it to onTextMessage.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushService {

	public static void push(Context context, String title, String content, String customContent) {
		Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
		intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
		intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
		XGPushBaseReceiver.deliver(context, intent);
	}
}
