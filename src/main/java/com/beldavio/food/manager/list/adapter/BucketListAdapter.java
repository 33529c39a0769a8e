/*
 * Shows a paged set of Order pictures, loaded for a keyword, as a grid that packs `columns` items
 * into each list row. `setKeyword` reloads from page 0 and `loadMore` asks for page + 1. Both set
 * `loadMode` first, so the shared `onSuccess` and `onError` know whether to reset or extend the
 * data and which `DataCallback` method to call. `getCount` reports rows rather than items, and
 * `getView` maps each row's cells back to item indexes.
 */
package com.beldavio.food.manager.list.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.ImageViewHolder;
import com.beldavio.food.manager.model.Order;
import com.beldavio.food.manager.image.ActivityNavigator;
import com.beldavio.food.manager.image.AndroidUtils;
import com.beldavio.food.manager.image.ImageDownloader;
import com.beldavio.food.manager.image.ImageUtils;
import com.beldavio.food.manager.image.StringUtils;
import com.beldavio.food.manager.list.DataCallback;
import com.beldavio.food.manager.list.RequestType;
import com.beldavio.food.manager.list.loader.ListQuery;
import com.beldavio.food.manager.list.loader.NameQuery;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Adapter for a list view of a bucket.
 */
public final class BucketListAdapter extends ReplyListAdapter implements LoadCallback {

    /**
     * Number of cells per row; `getCount` divides by it and `getView` multiplies row indexes by
     * it.
     */
    private Integer columns = 3;
    private String keyword;

    Activity activity;
    private LayoutInflater inflater;
    private ImageDownloader imageAdapter;
    private DataCallback callback;
    private ListQuery loader;
    /**
     * Type of the most recent request. A response is handled by whatever value this holds when it
     * arrives, and while it is still null `onSuccess` does nothing.
     */
    private RequestType loadMode;

    public BucketListAdapter(Activity activity, DataCallback callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
        loader = new NameQuery(activity);
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageAdapter = new ImageDownloader();
    }

    /**
     * Hands the whole picture list and the chosen picture to `ActivityNavigator.startPopImage`.
     */
    void showPictures(ArrayList pictures, Order picture) {
        ActivityNavigator.startPopImage(activity, pictures, picture);
    }

    /** The page. */
    private int page = 0;

    /**
     * Asks for the page after the last one loaded; `page` itself only advances when `onSuccess`
     * sees LOADMORE.
     */
    public final void loadMore(){
        loadMode = RequestType.LOADMORE;
        loader.query(this, keyword, page + 1);
    }

    /**
     * Keeps the keyword so later `loadMore` calls reuse it, then reloads from page 0.
     */
    public final void setKeyword(String keyword) {
        this.keyword = keyword;
        loadMode = RequestType.REFRESH;
        loader.refresh(this, this.keyword, 0);
    }

    @Override
    public final void onError(Throwable exception) {
        AndroidUtils.logDebug("SAMPLE_FOOD_MANAGER", "onError:" + exception);
        String errorMsg = AndroidUtils.getErrorMessage(activity, exception, R.string.CommonError);
        callback.onFailure(errorMsg, loadMode);
    }

    @Override
    public final void onSuccess(Collection result) {
        // REFRESH resets `page` and empties the adapter before taking the new result; a null
        // result still reaches `callback.onSuccess`, leaving the list empty.
        if (loadMode == RequestType.REFRESH) {
            page = 0;
            clear();
            if (result != null) {
                replaceAll(result);
            }
            callback.onSuccess(result);
        } else if (loadMode == RequestType.LOADMORE) {
            // Counts the page as loaded before passing the result on through `callback.onAppend`.
            page++;
            if (result != null) {
                replaceAll(result);
            }
            callback.onAppend(result);
        }
    }

    @Override
    public final int getCount() {
        int size = super.getCount();
        // Ceiling division: 7 items with 3 columns give (7 + 2) / 3 = 3 rows, the last holding one
        // item; 0 items give 0 rows.
        return (size + columns - 1) / columns;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewGroup row = null;
        if (view == null) {
            // Each cell is a square one third of the parent's width. The loop adds exactly
            // `columns` cells to a newly inflated row, whatever its index.
            int photoWidth = parent.getWidth() / 3;
            row = (ViewGroup) View.inflate(activity, R.layout.bucket, null);
            for (int i = columns * position; i < columns * position + columns; i++) {
                View leaf = inflater.inflate(R.layout.item_img_pic_wrap, null);
                leaf.setLayoutParams(new LinearLayout.LayoutParams(photoWidth, photoWidth, 0));
                row.addView(leaf);
            }
        } else {
            row = (ViewGroup)view;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < columns; i++) {
                View leaf = row.getChildAt(i);
                // Item index of this cell, e.g. row 2, cell 1 is 3 * 2 + 1 = 7; `super.getCount`
                // gives the item count, not the row count.
                int seq = columns * position + i;
                final ImageViewHolder holder = new ImageViewHolder(leaf);
                if (seq < super.getCount()) {
                    final Order m = (Order) super.getItem(seq);
                    leaf.setVisibility(View.VISIBLE);
                    leaf.setTag(m);

                    ImageUtils.display(activity, holder.imageView, StringUtils.toNormalImageUrl(m.getUrl()), R.drawable.photograph);
                    leaf.setOnClickListener(new ListClickListener(
                            this, m));
                } else {
                    // Cells past the last item are hidden and reset, because a recycled row may
                    // still hold an earlier item's tag, image and click listener.
                    leaf.setVisibility(View.INVISIBLE);
                    leaf.setTag(null);
                    holder.imageView.setImageResource(R.drawable.photograph);
                    leaf.setOnClickListener(null);
                }
            }
        }
        return row;
    }

    @Override
    public final void onMovedToScrapHeap(View view) {
    }
}
