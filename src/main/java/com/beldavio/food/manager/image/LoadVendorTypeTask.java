package com.beldavio.food.manager.image;

import android.os.AsyncTask;

/**
 * Fetches vendor types from the remote source off the UI thread; the pre and post callbacks only
 * log.
 */
final class LoadVendorTypeTask extends AsyncTask {
  private VendorTypeCache source;

  LoadVendorTypeTask(VendorTypeCache paramVendorTypeCache) {
    source = paramVendorTypeCache;
  }

  /**
   * Any exception is logged and reported as false, so onPostExecute never receives an exception.
   */
  private Boolean loadVendorType() {
    Boolean localBoolean;
    try {
      AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask doInBackground");
      localBoolean = source.fetchRemote();
    } catch (Exception localException) {
      localException.printStackTrace();
      localBoolean = Boolean.valueOf(false);
    }
    return localBoolean;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject) {
    return loadVendorType();
  }

  protected final void onPostExecute(Object paramObject) {
    Boolean localBoolean = (Boolean) paramObject;
    AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask onPostExecute = "
        + localBoolean);
  }

  protected final void onPreExecute() {
    AndroidUtils.logDebug(VendorTypeCache.class.getSimpleName(), "LoadVendorTypeTask onPreExecute");
  }
}
