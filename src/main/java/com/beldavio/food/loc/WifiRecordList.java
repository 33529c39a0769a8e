/*
 * Raw list of WifiRecord values that serializes to a JSON array of their entries in list order.
 */
package com.beldavio.food.loc;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

final class WifiRecordList extends ArrayList
{
	final JSONArray toJson() {
	    Iterator<WifiRecord> iterator = iterator();
	    JSONArray array = new JSONArray();
	    while (iterator.hasNext())
	    	array.put(iterator.next().toJson());
	    return array;
	}
}
