/*
 * Paged list adapter for leave-message rows. refresh and loadMore ask a KeyQuery loader for a
 * page, and the loader reports back through the LoadCallback methods. loadState records which kind
 * of request is outstanding. onSuccess uses it to either reset to page 0 and refill the rows, or
 * advance the page and merge in new rows, then forwards the result to the DataCallback. Rows are
 * bound through a recycled CommentViewHolder, and a row click opens the add-message screen with
 * the current vendor.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.CommentViewHolder;
import com.beldavio.food.manager.model.Shop;
import com.beldavio.food.manager.model.ShopDetail;
import com.beldavio.food.manager.activities.HomeLeaveMsgActivity;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageUtils;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.loader.KeyQuery;
import com.beldavio.food.manager.list.loader.ListQuery;

import java.util.Collection;

public final class LeaveMsgListAdapter extends ReplyListAdapter implements
		LoadCallback {

	private LayoutInflater inflater;
	private int layoutId = R.layout.item_leavemsg_new;
	/**
	 * Index of the last page merged. Refresh resets it to 0 and each successful load-more adds
	 * one, so loadMore asks for page + 1 (1, then 2, and so on).
	 */
	private int page = 0;
	private ListQuery loader;
	private String keyword;
	/**
	 * Kind of the latest request. A result that arrives while it is still null matches neither
	 * branch in onSuccess and is dropped.
	 */
	private RequestType loadState;
	private DataCallback listener;
	ShopDetail vendor;
	Activity activity;

	public LeaveMsgListAdapter(Activity activity, DataCallback datacallback) {
		super(activity);
		this.activity = activity;
		listener = datacallback;
		loader = new KeyQuery(activity);
		inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
	}

	public final void loadMore() {
		// page only advances in onSuccess, so a failed load-more leaves it unchanged and the next
		// call asks for the same page again.
		loadState = RequestType.LOADMORE;
		loader.query(this, keyword, page + 1);
	}

	public final void setVendor(ShopDetail shopdetail) {
		vendor = shopdetail;
	}

	public final void refresh(String queryKey) {
		// The keyword is kept so later loadMore calls page through the same query.
		keyword = queryKey;
		loadState = RequestType.REFRESH;
		loader.refresh(this, keyword, 0);
	}

	public final void onError(Throwable throwable) {
		AndroidUtils.logDebug("SAMPLE_APP", "onError:" + throwable);
		String errorMsg = AndroidUtils.getErrorMessage(activity, throwable, R.string.CommonError);
		// Passing loadState lets the listener tell a failed refresh from a failed load-more.
		listener.onFailure(errorMsg, loadState);
	}

	public final void onSuccess(Collection collection) {
		if (loadState == RequestType.REFRESH) {
			page = 0;
			// Both lists are emptied before the merge, so after a refresh only the new page's rows
			// remain, with duplicates removed.
			clear();
			if (collection != null)
				replaceAll(collection);
			listener.onSuccess(collection);
		} else if (loadState == RequestType.LOADMORE) {
			page++;
			// Load-more goes through the same duplicate-dropping merge, so rows already shown are
			// not appended twice.
			if (collection != null)
				replaceAll(collection);
			listener.onAppend(collection);
		}
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		Shop item = (Shop) getItem(i);
		if (item == null) {
			AndroidUtils.logDebug("SAMPLE_APP", "LeaveMessage is null");
			return null;
		}
		try {
			CommentViewHolder commentviewholder;
			// A new row inflates the layout and caches its holder in the tag, and a recycled row
			// reuses that holder.
			if (view == null) {
				view = inflater.inflate(layoutId, null);
				commentviewholder = new CommentViewHolder(view);
				view.setTag(commentviewholder);
			} else {
				commentviewholder = (CommentViewHolder) view.getTag();
			}
			// The count display is updated on every bind, with the list's total (msg_sum, copied onto each row).
			if (activity instanceof HomeLeaveMsgActivity)
				((HomeLeaveMsgActivity) activity).showMessageCount(item.getMessageCount());
			commentviewholder.message = item;
			commentviewholder.titleView.setText(item.getTitle());
			commentviewholder.contentView.setText(item.getContent());
			commentviewholder.dateView.setText(item.getCommitTime());
			commentviewholder.replyView.setText(String.valueOf(item.getCount()));
			ImageUtils.display(activity, commentviewholder.avatarView,
					item.getAvatar(), R.drawable.customer_head);
			commentviewholder.layoutItem
					.setOnClickListener(new LeaveMsgItemClickListener(this,
							item));
		} catch (Exception exception) {
			exception.printStackTrace();
			// On any binding failure the exception is printed and null is returned for this
			// position.
			view = null;
		}
		return view;
	}

	public final void onMovedToScrapHeap(View view) {
	}
}
