// Stand-in for the outside location SDK (a device service): only the members this app calls. The listener a client delivers results to.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
