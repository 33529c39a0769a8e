// Stand-in for the outside map SDK (a renderer): only the members this app calls. The activity that hosts a MapView.
package com.baidu.mapapi;

import android.app.Activity;

public class MapActivity extends Activity {
	/** Binds the activity to the manager; true when the manager has been started. */
	protected boolean initMapActivity(BMapManager manager) {
		return manager != null && manager.started;
	}
}
