// Stand-in for the outside map SDK (a renderer): only the members this app calls. The manager's event listener; the app implements nothing of it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
