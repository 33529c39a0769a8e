/*
 * Background task that runs VendorTypeCache.fetchRemote off the UI thread and only logs at each
 * stage.
 */
package com.beldavio.food.manager.image;

import android.os.AsyncTask;

final class LoadVendorTypeTask extends AsyncTask {
  private VendorTypeCache source;

  LoadVendorTypeTask(VendorTypeCache cache) {
    source = cache;
  }

  private Boolean loadVendorType() {
    Boolean loaded;
    try {
      AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask doInBackground");
      // Any exception from the fetch is logged and turned into false, so doInBackground always
      // returns a Boolean.
      loaded = source.fetchRemote();
    } catch (Exception e) {
      e.printStackTrace();
      loaded = false;
    }
    return loaded;
  }

  protected final Object doInBackground(Object[] params) {
    return loadVendorType();
  }

  /**
   * The result is only logged, and nothing is handed back to the cache here.
   */
  protected final void onPostExecute(Object loaded) {
    AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask onPostExecute = "
        + loaded);
  }

  protected final void onPreExecute() {
    AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask onPreExecute");
  }
}
