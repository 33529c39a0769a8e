/*
 * Loads vendor news messages page by page and renders each one as a row. A row shows a type label,
 * a validity range, an optional view count, attachment pictures, content, title and creation time.
 * `setKeyword` and `refresh` restart from page 0 and `loadMore` asks for page + 1. Each sets
 * `loadMode` first, so the shared `onSuccess` and `onError` know whether to replace the data and
 * which `DataCallback` method to call. The edit button's listener is given this adapter together
 * with the row's message.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.MessageSpec;
import com.beldavio.food.manager.model.NewsViewHolder;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.model.Summary;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.DateUtils;
import com.beldavio.food.manager.image.UploadStatusRenderer;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.loader.CategoryQuery;
import com.beldavio.food.manager.list.loader.ListQuery;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for the vendor news list.
 */
public final class NewsListAdapter extends ReplyListAdapter implements LoadCallback {

	Activity activity;
    private DataCallback callback;
    private ListQuery loader;
	private LayoutInflater inflater;
	private UploadStatusRenderer imageAdapter;
	/**
	 * Type of the latest request; a response is handled by whatever value this holds when it
	 * arrives.
	 */
	private RequestType loadMode;
	private int layoutId = R.layout.item_news;

	public NewsListAdapter(Activity activity, DataCallback callback) {
        super(activity);
		this.activity = activity;
        this.callback = callback;
        loader = new CategoryQuery(this.activity);
		inflater = (LayoutInflater) this.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		imageAdapter = new UploadStatusRenderer(activity);
	}

	/** The page. */
	private int page = 0;
	String keyword;
	/**
	 * Only stored here, for other classes in the package to read.
	 */
	Summary filter;

    /**
     * Package-visible so that `NewsDeleteTask` can reload the list after a delete; it reuses the
     * current keyword and restarts at page 0.
     */
    final void refresh() {
        loadMode = RequestType.REFRESH;
        loader.refresh(this, keyword, 0);
    }

	public final void loadMore() {
        loadMode = RequestType.LOADMORE;
        loader.query(this, keyword, page + 1);
	}

	public final void setFilter(Summary filter) {
		this.filter = filter;
	}

	public final void setKeyword(String keyword) {
        this.keyword = keyword;
        refresh();
	}

    @Override
    public final void onError(Throwable exception) {
        AndroidUtils.logDebug("SAMPLE_FOOD_MANAGER", "onError:" + exception);
        String errorMsg = AndroidUtils.getErrorMessage(activity, exception, R.string.CommonError);
        callback.onFailure(errorMsg, loadMode);
    }

    @Override
    public final void onSuccess(Collection result) {
        // REFRESH resets `page` and clears the adapter before adding the result; LOADMORE counts
        // the page first. In both cases a null result is still passed on to the callback.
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A missing item yields null, so no row view is produced for it.
		MessageSpec item = (MessageSpec) getItem(position);

		if (item == null) {
			AndroidUtils.logDebug("SAMPLE_FOOD_MANAGER", "VendorNews is null");
			return null;
		}

		try {
			NewsViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(layoutId, null);
				holder = new NewsViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (NewsViewHolder) convertView.getTag();
			}
			// Recorded on the holder for the current binding.
			holder.news = item;
			// Broadcast "0" gets the normal label and any other value gets the trumpet label. The
			// option dialog listeners branch on the same "0"/"1" broadcast values.
			if ("0".equals(item.getBroadcast())) {
				holder.typeView.setText(R.string.news_send_normal);
			} else {
				holder.typeView.setText(R.string.news_send_trumpet);
			}

			String startTime = item.getStartTime();
			String endTime = item.getEndTime();
			// Without a start time, the creation time is used; e.g. an empty start and created
			// time T give a validity text beginning with T.
			if (TextUtils.isEmpty(startTime)) {
				startTime = item.getCreateTime();
			}
			// For example, start time "A" and end time "B" give "A <date_to> B". An empty or max-date
			// end instead gives "A" followed by the start and end_no_scope texts.
			String validity = startTime +
                    " " + activity.getString(R.string.date_to)+
                    " " + endTime;
			if (TextUtils.isEmpty(endTime) || DateUtils.isMaxDate(endTime)) {
				String end = activity.getResources()
						.getString(R.string.start) +
                        activity.getResources()
						.getString(R.string.end_no_scope);
				validity = startTime + end;
			}
			holder.validityView.setText(validity);
			holder.validityLayout.setVisibility(View.VISIBLE);
			
			String viewCount = item.getViewCount();
			// Only broadcast "1" shows the count view. Broadcast check "1" paints it gray and "0" paints it
			// yellow; any other check value keeps the color left by the recycled view.
			if ("1".equals(item.getBroadcast())) {
				holder.viewCountView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(viewCount)) {
					holder.viewCountView.setText(viewCount);
				}else{
					// An empty count leaves the view visible with whatever text it already held.
					holder.viewCountView.setVisibility(View.VISIBLE);
				}

				if (String.valueOf(1).equals(item.getBroadcastCheck())) {
					holder.viewCountView.setTextColor(activity.getResources().getColor(R.color.gray));
				} else if (String.valueOf(0).equals(item.getBroadcastCheck())) {
					holder.viewCountView.setTextColor(activity.getResources().getColor(R.color.yellow));
				}
			} else {
				holder.viewCountView.setVisibility(View.GONE);
			}
			// Recycled rows still contain the previous message's pictures, so they are removed
			// before this message's attachments are added.
			holder.photoLayout.removeAllViews();
			ArrayList pictures = item.getAttachments();
			// A null attachment list throws here, and the catch below then returns null for the
			// row.
			for (int j = 0; j < pictures.size(); j++) {
				Order picture = (Order) pictures.get(j);
				View photoView = imageAdapter.createItemView(
						R.layout.item_img_pic, picture);
				holder.photoLayout.addView(photoView);
				// Each picture's listener gets the whole attachment list plus that one picture.
				photoView.setOnClickListener(new ArrayActionClickListener(
						this, pictures, picture));
			}
			
			holder.contentView.setText(item.getContent());
			holder.titleView.setText(item.getTitle());
            holder.submitTimeView.setText(item.getCreateTime());
			holder.editButton
					.setOnClickListener(new OperationClickListener(this, item));
		} catch (Exception e) {
			// Any failure while binding is printed and yields no row view.
			e.printStackTrace();
			return null;
		}
		return convertView;
	}

    @Override
    public final void onMovedToScrapHeap(View view) {}
}
