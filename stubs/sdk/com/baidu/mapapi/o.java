// Stand-in for the outside map SDK (a renderer): only the members this app calls. The map manager: init, start and destroy as state flags.
package com.baidu.mapapi;

import android.content.Context;

public class o {
	private boolean initialized;
	boolean started;

	public o(Context context) {
	}

	/** Init with the app key; succeeds when a key is given. */
	public boolean a(String key, ad listener) {
		initialized = key != null && key.length() > 0;
		return initialized;
	}

	/** Start; only an initialized manager starts. */
	public boolean a() {
		started = initialized;
		return started;
	}

	/** Destroy: the manager must be initialized again before use. */
	public void b() {
		initialized = false;
		started = false;
	}
}
