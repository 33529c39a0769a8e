/*
 * Loads vendors page by page for a keyword and renders each as a row with name, address and
 * distance from the current location. `setKeyword` reloads from page 0 and `loadMore` asks for
 * page + 1. Both set `loadMode` first, so the shared `onSuccess` and `onError` know whether to
 * replace the data and which `DataCallback` method to call. `getView` picks each row's background
 * and bottom margin from the row's position in the list.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldavio.food.loc.LocationHelper;
import com.beldavio.food.manager.Constants;
import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.CityItemViewHolder;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.loader.ListQuery;
import com.beldavio.food.manager.list.loader.PageQuery;

import java.util.Collection;

/**
 * List adapter for Vendor list.
 */
public final class VendorListAdapter extends ReplyListAdapter implements LoadCallback {

	private Activity activity;
    private DataCallback callback;
    private ListQuery loader;
	private LayoutInflater inflater;
	/**
	 * Type of the latest request; a response is handled by whatever value this holds when it
	 * arrives, and `onSuccess` does nothing before the first request.
	 */
	private RequestType loadMode;
	private int layoutId = R.layout.item_vendor_name;

    public VendorListAdapter(Activity activity, DataCallback callback) {
        super(activity);
		this.activity = activity;
        this.callback = callback;
        loader = new PageQuery(activity);
        inflater = (LayoutInflater) activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	/** The page. */
	private int page = 0;
	/**
	 * Starts as an empty string rather than null, so `loadMore` before any `setKeyword` still
	 * sends a string.
	 */
	private String keyword = "";

	public final void loadMore(){
        loadMode = RequestType.LOADMORE;
		// `PageQuery` takes the page number before the keyword.
		loader.query(this, page + 1, keyword);
	}

	public final void setKeyword(String keyword) {
        this.keyword = keyword;
        loadMode = RequestType.REFRESH;
        loader.refresh(this, 0, this.keyword);
	}

    @Override
    public final void onError(Throwable exception) {
        AndroidUtils.logDebug("SAMPLE_FOOD_MANAGER", "onError:" + exception);
        String errorMsg = AndroidUtils.getErrorMessage(activity, exception, R.string.CommonError);
        callback.onFailure(errorMsg, loadMode);
    }

    @Override
    public final void onSuccess(Collection result) {
        // REFRESH resets `page` and clears the adapter; LOADMORE counts the next page as loaded. A
        // null result still reaches the callback.
        if (loadMode == RequestType.REFRESH) {
            page = 0;
            clear();
            if (result != null) {
                replaceAll(result);
            }
            callback.onSuccess(result);
        } else if (loadMode == RequestType.LOADMORE) {
            page++;
            if (result != null) {
                replaceAll(result);
            }
            callback.onAppend(result);
        }
    }

    @Override
	public final View getView(int position, View v, ViewGroup parent) {

		ShopDetail vendor = (ShopDetail) getItem(position);

		if (vendor == null) {
			AndroidUtils.logDebug("SAMPLE_FOOD_MANAGER", "vendor is null");
			return null;
		}

		try {
			CityItemViewHolder holder;
			if (v == null) {
				v = inflater.inflate(layoutId, null);
				holder = new CityItemViewHolder(v);
				v.setTag(holder);
			} else {
				holder = (CityItemViewHolder) v.getTag();
			}
			// Side margin in pixels, converted from `Constants.defaultPageSize` taken as dip.
			int padding = AndroidUtils.dipToPx(activity, (float) Constants.defaultPageSize);
			// Background and margins are reset on every bind, because a recycled view may carry
			// the top or bottom styling and the extra bottom margin of another position.
			holder.layoutItem.setBackgroundResource(R.drawable.selector_list_one);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.layoutItem
					.getLayoutParams();
			layoutParams.setMargins(padding, 0, padding, 0);
			holder.layoutItem.setLayoutParams(layoutParams);
			// With one item, the single-row background stays. With more items, position 0 gets the
			// top background and all middle positions get the middle background. The last position
			// gets the bottom background plus a bottom margin only when `listView.hasMore` is
			// false.
			if (getCount() > 1) {
				holder.layoutItem
						.setBackgroundResource(R.drawable.selector_list_m);
				if (position == 0) {
					holder.layoutItem
							.setBackgroundResource(R.drawable.selector_list_top);
					layoutParams.setMargins(padding, 0, padding, 0);
				} else if (position == getCount() - 1
						&& !listView.hasMore) {
					holder.layoutItem
							.setBackgroundResource(R.drawable.selector_list_down);
					layoutParams = (LinearLayout.LayoutParams) holder.layoutItem
							.getLayoutParams();
					layoutParams.setMargins(layoutParams.leftMargin,
							layoutParams.topMargin, layoutParams.rightMargin,
							padding);
					holder.layoutItem.setLayoutParams(layoutParams);
				}
			}

			// 设置距离
			int distance = LocationHelper.distanceFromCurrent(vendor
					.getLocation());
			// A distance of 0 hides the distance view.
			if (distance == 0) {
				holder.distanceView.setVisibility(View.GONE);
			} else {
				holder.distanceView.setVisibility(View.VISIBLE);
				// Below 1000 the meters are shown; up to 1500 and up to 2000 give fixed in-range
				// texts; up to 10000, 1000-wide bands give an approximate whole-kilometre value;
				// beyond that, integer division truncates. E.g. 800 gives 800 plus the meter text,
				// 1800 gives 2 with the km and in texts, 3200 gives about 3 km, and 12700 gives
				// about 12 km.
				holder.distanceView.setText(distance < 1000 ? distance	+ activity.getString(R.string.share_distance_meter)
						: distance <= 1500 ? "1.5"+ activity.getString(R.string.share_distance_km)+ activity.getString(R.string.share_distance_in)
						: distance <= 2000 ? "2"+ activity.getString(R.string.share_distance_km)+ activity.getString(R.string.share_distance_in)
						: distance <= 2500 && distance >= 2000 ? activity.getString(R.string.share_distance_about) + "2"+activity.getString(R.string.share_distance_km)
	                	: distance <= 3500 && distance >= 2500 ? activity.getString(R.string.share_distance_about) + "3"+activity.getString(R.string.share_distance_km)
	                	: distance <= 4500 && distance >= 3500 ? activity.getString(R.string.share_distance_about) + "4"+activity.getString(R.string.share_distance_km)
	                	: distance <= 5500 && distance >= 4500 ? activity.getString(R.string.share_distance_about) + "5"+activity.getString(R.string.share_distance_km)
	                	: distance <= 6500 && distance >= 5500 ? activity.getString(R.string.share_distance_about) + "6"+activity.getString(R.string.share_distance_km)
	                	: distance <= 7500 && distance >= 6500 ? activity.getString(R.string.share_distance_about) + "7"+activity.getString(R.string.share_distance_km)
	                	: distance <= 8500 && distance >= 7500 ? activity.getString(R.string.share_distance_about) + "8"+activity.getString(R.string.share_distance_km)
	                	: distance <= 9500 && distance >= 8500 ? activity.getString(R.string.share_distance_about) + "9"+activity.getString(R.string.share_distance_km)
	                	: distance <= 10000 ? activity.getString(R.string.share_distance_about) + "10"+activity.getString(R.string.share_distance_km)
						: activity.getString(R.string.share_distance_about)+  distance/1000 + activity.getString(R.string.share_distance_km));
			}

			holder.detail = vendor;
			v.setTag(holder);
			holder.nameView.setText(vendor.getTitle());
			holder.addressView.setText(vendor.getAddress());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while binding is printed and yields no row view.
			return null;
		}
		return v;
	}

    @Override
    public final void onMovedToScrapHeap(View view) {}
}
