// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// A text message pushed to the app.
package com.tencent.android.tpush;

public class XGPushTextMessage {

	private final String title;
	private final String content;
	private final String customContent;

	XGPushTextMessage(String title, String content, String customContent) {
		this.title = title;
		this.content = content;
		this.customContent = customContent;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** The app's own payload (a JSON text here). */
	public String getCustomContent() {
		return customContent;
	}
}
