// Stand-in for the outside map SDK (a renderer): only the members this app calls. The search listener; the app implements nothing of it.
package com.baidu.mapapi;

public interface MKSearchListener {
}
