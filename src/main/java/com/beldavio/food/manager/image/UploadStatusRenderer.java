/*
 * Drives the upload display of photo items stored as Order objects, reading statuses as upload
 * states: ACCEPTED is uploading, COOKING uploaded and DELIVERING failed. The static show methods
 * set the status and toggle the uploading and failed views. The instance methods inflate item
 * views and bind thumbnails through the held Activity. getUploadState and joinPhotoNames summarise
 * a whole list.
 */
package com.beldavio.food.manager.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.beldavio.food.manager.Constants;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.views.ImageViewRounded;

import java.util.List;

public final class UploadStatusRenderer
{
  private Activity activity;

  public UploadStatusRenderer(Activity activity)
  {
    this.activity = activity; 
  }

	/**
	 * A fresh photo starts with its step reset and status NEW.
	 */
	public static Order newPhoto() {
    	Order order = new Order();
    	order.resetStep();
    	order.setStatus(Order.STATUS_NEW);
        
        return order;
    }
  
    /**
     * Joins serial numbers with commas, skipping empty serials and DELIVERING or DONE orders.
     * Example: A (COOKING), B (DONE), C (NEW) gives "A,C"; a null or empty list gives "".
     */
    public static String joinPhotoNames(List<Order> list)
    {
    	
    	String joined = ""; 
    	if (list != null && list.size() > 0) {
    		for (Order order: list) {
    			if (TextUtils.isEmpty(order.getSerialNumber())) 
    				continue;
    			
    			if (order.getStatus() == Order.STATUS_DELIVERING || order.getStatus() == Order.STATUS_DONE) {
    				 continue;
    			}
    			
    			if (TextUtils.isEmpty(joined))
    				joined = order.getSerialNumber();
    			else
    				joined += ("," + order.getSerialNumber());
    		}
    	}
    		return joined;
    	}
    

   /**
    * A missing view or other error is printed and ignored.
    */
   private static void resetStatus(View view) {
	 try {
	     view.findViewById(R.id.uploading).setVisibility(View.GONE);
	 } catch (Exception e) {
	     e.printStackTrace();
	 }
   }

  public static void showUploading(View view, Order order) 
  {
	try {
		// The status is set before the views are touched, so it changes even when a lookup fails.
		order.setStatus(Order.STATUS_ACCEPTED);
		
        View uploadingView = view.findViewById(R.id.uploading);
        View failedView = view.findViewById(R.id.failed);  
        failedView.setVisibility(View.GONE);
        uploadingView.setVisibility(View.VISIBLE);
    } catch (Exception e) {
        e.printStackTrace();
    } 
  }
  
  /**
   * 返回上传状态
   */
  public static int getUploadState(List<Order> list) {
  	// State 1 wins whenever any order is ACCEPTED. State 3 means every order is DELIVERING; else
  	// state 4 means no COOKING order, including a null or empty list. State 2 means COOKING and DELIVERING orders are both present. Any other
  	// mix leaves 0.
  	int uploadState = 0;
  	if (list != null && list.size() > 0) {
  		int uploadedCount = 0, failedCount = 0, uploadingCount = 0;
  		// NEW and DONE orders land in no counter but still count in list.size(). Example:
  		// DELIVERING plus NEW gives failed 1 against size 2, so state 4.
  		for (Order o : list) {
        	if (o.getStatus() == Order.STATUS_DELIVERING)
        		failedCount++;
        	else if (o.getStatus() == Order.STATUS_COOKING)
        		uploadedCount++;
        	else if (o.getStatus() == Order.STATUS_ACCEPTED)
        		uploadingCount++;
        }
        if (uploadingCount > 0) {
        	uploadState = 1;
        } else {
        	if (uploadedCount == 0) {
        		uploadState = failedCount == list.size() ? 3 : 4;
        	} else {
        		if (failedCount > 0) {
        			uploadState = 2;
        		} else if (failedCount == list.size()) {
        			uploadState = 3;
        		}
        	}
        }
  	} else {
  		uploadState = 4;
  	}
        return uploadState;
  }
  
  /**
   * Hides the uploading view, marks the order DELIVERING, then shows the failed view.
   */
  public static void showFailed(View view, Order photo) {
      try {
    	resetStatus(view);
		photo.setStatus(Order.STATUS_DELIVERING);
        
        //显示失败页面
        view.findViewById(R.id.failed).setVisibility(View.VISIBLE);
        
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

  //缩略图
  private void bindImage(View view, Order item)
  {
	  // A null view or item returns with nothing bound.
	  if (item == null || view == null)
		  return;
	  ImageViewRounded imageThumb = (ImageViewRounded ) view.findViewById(R.id.image);
  	// Only items with a URL whose status is neither DONE nor NEW get a thumbnail.
  	if (item.getUrl() != null && item.getStatus() != Order.STATUS_DONE && item.getStatus() != Order.STATUS_NEW) {
  		// At step 1 the URL is a local file path decoded at Constants.maxTextLength wide.
  		// Otherwise it is loaded remotely with /large/ or /normal/ turned into /small/, e.g.
  		// ".../large/a.jpg" becomes ".../small/a.jpg", with no placeholder and 5 dip corners.
  		if (item.getStep() == 1) {
            Bitmap bitmap = ImageUtils.loadFile(item.getUrl(), Constants.maxTextLength);
            imageThumb.setImageBitmap(bitmap);
        } else {
			  String url = item.getUrl();
			  ImageUtils.display(activity, imageThumb,
					  !TextUtils.isEmpty(url) ? url.replaceAll("/large/", "/small/").replaceAll("/normal/", "/small/")
					  : url, 0);
        }
    }
  }

  
  public final View createItemView(int itemViewId, Order item) 
  {
    View view = null;
    try {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; any failure here or in binding returns null, so callers must
        // check.
        view = inflater.inflate(itemViewId, null);
        bindImage(view, item);
    } catch (Exception e) {
        e.printStackTrace();
        view = null;
    }

    return view;
  }

  
  public final void markUploaded(View view, Order photo) {
      try {
    	  resetStatus(view);
    	  // Setting COOKING first lets the thumbnail pass the status check in bindImage.
    	  photo.setStatus(Order.STATUS_COOKING);
          
    	  //显示缩略图
    	  bindImage(view, photo);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
