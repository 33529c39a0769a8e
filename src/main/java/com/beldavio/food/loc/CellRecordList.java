/*
 * A list of CellRecord values that can become a JSON array in list order and can take in another
 * list without holding one cell twice.
 */
package com.beldavio.food.loc;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

final class CellRecordList extends ArrayList
{
  private final String TAG = "LeheLocationService";

  final JSONArray toJson()
  {
    Iterator<CellRecord> iterator = iterator();
    JSONArray array = new JSONArray();
    while (iterator.hasNext())
      array.put(((CellRecord)iterator.next()).toJson());
    return array;
  }

  // Adds unknown cells and keeps the stronger signal for cells already present
  final void merge(CellRecordList other)
  {
    Iterator<CellRecord> iterator = other.iterator();
    while (iterator.hasNext())
    {
      CellRecord record = iterator.next();
      // size is read again for each incoming record, so records added earlier in this call are
      // matched too, and a cell listed twice in other is added only once.
      int size = size();
      boolean found = false;
      for (int index = 0; index < size; index++)
      {
        CellRecord existing = (CellRecord)get(index);
        if (!existing.equals(record))
        {
          continue;
        }
        // Strictly greater: on equal strength the existing record stays, and any match ends the
        // scan.
        if (record.asu > existing.asu)
        {
          set(index, record);
          Log.d(this.TAG, "MERGE_VALID_REPLACE " + record);
        }
        found = true;
        break;
      }
      if (!found)
      {
    	  add(record);
        Log.d(this.TAG, "MERGE_VALID_ADD " + record);
      }
    }
  }
}
