// Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
// The callback a LocationClient hands each fix to.
package com.baidu.location;

public interface BDLocationListener {

	/** Called on the main thread with every fix the client receives. */
	void onReceiveLocation(BDLocation location);
}
