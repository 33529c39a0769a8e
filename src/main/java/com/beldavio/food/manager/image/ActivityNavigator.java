/*
 * Static helpers that build explicit Intents for the app's screens, put each screen's inputs into
 * string-keyed extras, and launch them from the caller. Four helpers use startActivityForResult
 * with fixed request codes (108, 102, 106, 103), so the launching activity must match those codes
 * in onActivityResult to read the reply. The other helpers start screens without a result, open
 * the dialer, or send an app-wide broadcast. The receiving components must read the same extra
 * keys that are used here.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.model.UpdateInfo;
import com.beldavio.food.manager.activities.AddLeaveMsgActivity;
import com.beldavio.food.manager.activities.ClaimVendorActivity;
import com.beldavio.food.manager.activities.ClaimVendorAddActivity;
import com.beldavio.food.manager.activities.CropImageActivity;
import com.beldavio.food.manager.activities.IssueNewsActivity;
import com.beldavio.food.manager.activities.MainActivity;
import com.beldavio.food.manager.activities.MarkLocationActivity;
import com.beldavio.food.manager.activities.WebViewType;
import com.beldavio.food.manager.activities.PopImageDialog;
import com.beldavio.food.manager.activities.StatRightActivity;
import com.beldavio.food.manager.activities.WebViewActivity;

import java.util.ArrayList;

public final class ActivityNavigator {

  /**
   * Coordinates go in as doubles under EXTRA_LAT and EXTRA_LON, and the marked location comes back
   * to the caller's onActivityResult under request code 108.
   */
  public static void startMarkLocation(Activity context, double lat, double lon) {
    Intent i = new Intent(context, MarkLocationActivity.class);
    i.putExtra("EXTRA_LAT", lat);
    i.putExtra("EXTRA_LON", lon);
    context.startActivityForResult(i, 108);
  }

  /**
   * Asks the crop screen for a 480 upload size, with the aspect ratio kept and face detection off.
   * msgType is passed through untouched, and the result returns under request code 102.
   */
  public static void startCropImage(Activity context, int msgType, String photoFile) {
    Intent intent = new Intent(context, CropImageActivity.class);
    intent.putExtra("EXTRA_PHOTO_FILE", photoFile);
    intent.putExtra("EXTRA_CROPIMAGE_UPLOADSIZE", 480);
    intent.putExtra("EXTRA_CROPIMAGE_MAINTAINASPECTRATIO", true);
    intent.putExtra("EXTRA_CROPIMAGE_DETECTFACES", false);
    intent.putExtra("EXTRA_MESSAGE_TYPE", msgType);
    context.startActivityForResult(intent, 102);
  }

  public static void startClaimVendor(Activity context, ShopDetail vendor) {
    Intent intent = new Intent(context, ClaimVendorActivity.class);
    intent.putExtra("EXTRA_VENDOR", vendor);
    context.startActivity(intent);
  }

  /**
   * When the caller is embedded in a parent activity, the launch goes through the parent, so the
   * result for code 106 arrives in the parent's onActivityResult rather than the caller's.
   */
  public static void startAddLeaveMessage(Activity context, ShopDetail d, Shop m) {
    Intent intent = new Intent(context, AddLeaveMsgActivity.class);
    intent.putExtra("EXTRA_VENDOR", d);
    intent.putExtra("EXTRA_LEAVE_MESSAGE", m);
    (context.getParent() != null ? context.getParent() : context).startActivityForResult(intent,
        106);
  }

  /**
   * Launches through the parent activity when one exists, as startAddLeaveMessage does, so the
   * reply under request code 103 reaches the parent.
   */
  public static void startIssueNews(Activity context, MessageSpec news, Summary balance) {
    Intent intent = new Intent(context, IssueNewsActivity.class);
    intent.putExtra("EXTRA_NEWS", news);
    intent.putExtra("EXTRA_COUPON_BALANCE", balance);
    (context.getParent() != null ? context.getParent() : context).startActivityForResult(intent,
        103);

  }

  public static void startWebView(Activity context, WebViewType type) {
    Intent i = new Intent(context, WebViewActivity.class);
    i.putExtra("EXTRA_WEBVIEW_TYPE", type);
    context.startActivity(i);
  }

  /**
   * The tel: scheme is prepended here, so uri must be the bare number. ACTION_DIAL only opens the
   * dialer with the number filled in and places no call.
   */
  public static void dial(Activity context, String uri) {
    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + uri));
    context.startActivity(i);
  }

  /**
   * The title argument is stored under the EXTRA_TYPE key, so the target screen reads it from
   * there.
   */
  public static void startStatRight(Activity context, String vId, String title) {
    Intent i = new Intent(context, StatRightActivity.class);
    i.putExtra("EXTRA_VID", vId);
    i.putExtra("EXTRA_TYPE", title);
    context.startActivity(i);
  }

  public static void startPopImage(Activity context, ArrayList lists, Order order) {
    Intent intent = new Intent(context, PopImageDialog.class);
    intent.putExtra("EXTRA_PHOTO_LIST", lists);
    intent.putExtra("EXTRA_PHOTO", order);
    context.startActivity(intent);
  }

  /**
   * With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward and
   * every activity above it is finished.
   */
  public static void startMain(Context context) {
    Intent intent = new Intent(context, com.beldavio.food.manager.activities.MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(intent);
  }

  /**
   * Sends an implicit broadcast. Only receivers registered for the ACTION_UPDATE_APP action get
   * the download URL, message, version name and version code.
   */
  public static void sendUpdateBroadcast(Context context, UpdateInfo updateEntity) {
    // send broadcast
    Intent intent = new Intent("ACTION_UPDATE_APP");
    intent.putExtra("DOWNLOAD_URL", updateEntity.getUrl());
    intent.putExtra("DOWNLOAD_MSG", updateEntity.getMsg());
    intent.putExtra("DOWNLOAD_VERSIONNAME", updateEntity.getName());
    intent.putExtra("DOWNLOAD_VERSIONCODE", updateEntity.getCode());
    context.sendBroadcast(intent);
  }

  public static void startClaimVendorAdd(Context context) {
    Intent intent = new Intent(context, ClaimVendorAddActivity.class);
    context.startActivity(intent);
  }

}
