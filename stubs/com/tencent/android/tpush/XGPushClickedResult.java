// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// Tells the receiver that a pushed notification was clicked; the app reads nothing from it.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	XGPushClickedResult() {
	}
}
