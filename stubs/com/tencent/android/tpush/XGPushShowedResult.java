// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// Tells the receiver that a pushed notification was shown, with that notification's custom content.
package com.tencent.android.tpush;

public class XGPushShowedResult {

	private final String customContent;

	XGPushShowedResult(String customContent) {
		this.customContent = customContent;
	}

	public String getCustomContent() {
		return customContent;
	}
}
