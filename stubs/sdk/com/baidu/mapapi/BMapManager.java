// Stand-in for the outside map SDK (a renderer): only the members this app calls. The map manager: init, start and destroy as state flags.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private boolean initialized;
	boolean started;

	public BMapManager(Context context) {
	}

	/** Init with the app key; succeeds when a key is given. */
	public boolean init(String key, MKGeneralListener listener) {
		initialized = key != null && key.length() > 0;
		return initialized;
	}

	/** Start; only an initialized manager starts. */
	public boolean start() {
		started = initialized;
		return started;
	}

	/** Destroy: the manager must be initialized again before use. */
	public void destroy() {
		initialized = false;
		started = false;
	}
}
