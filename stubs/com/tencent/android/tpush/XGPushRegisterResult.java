// Stand-in for the Tencent push SDK (com.tencent.android.tpush), which can't be had here.
// The result of registering for pushes: the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

	private final String token;

	XGPushRegisterResult(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
