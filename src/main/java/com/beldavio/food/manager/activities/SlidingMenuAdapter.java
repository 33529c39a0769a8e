/*
 * Backs the sliding menu of SlidingMenuHomeActivity. Each row shows an icon and a title from two
 * parallel arrays, plus a badge text read from the activity's vendorInfo at the same position. The
 * row at selectedIndex is drawn as checked. Row views are reused through SlidingMenuViewHolder.
 * Each bind attaches a FilterTabClickListener that knows the row's position.
 */
package com.beldavio.food.manager.activities;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldavio.food.manager.R;

public final class SlidingMenuAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    final SlidingMenuHomeActivity activity;
    private Context context;
    /**
     * icons and titles are parallel: index i of each describes row i. The length of icons sets the
     * row count, which is six here.
     */
    private Integer[] icons;
    private Integer[] titles;
    /**
     * Position of the row drawn as checked. It starts at the first row and is read on every
     * getView.
     */
    int selectedIndex;

    public SlidingMenuAdapter(SlidingMenuHomeActivity activity, Context context) {
        this.icons = new Integer[]{R.drawable.selector_menu_home, R.drawable.selector_menu_discount, R.drawable.selector_menu_chat, R.drawable.selector_menu_analysis, R.drawable.selector_menu_operate, R.drawable.selector_menu_set};
        this.titles = new Integer[]{R.string.slide_info, R.string.slide_news, R.string.slide_leavemsg, R.string.slide_statistic, R.string.slide_operate, R.string.slide_setting};
        this.selectedIndex = 0;
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.icons.length;
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SlidingMenuViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its four child views are found
        // once and kept in the tag.
        if (convertView == null) {
            this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = this.inflater.inflate(R.layout.sliding_menu_item, null);
            holder = new SlidingMenuViewHolder(this);
            holder.imageView = (ImageView)convertView.findViewById(R.id.itemimage);
            holder.titleView = (TextView)convertView.findViewById(R.id.itemtext);
            holder.badgeView = (TextView)convertView.findViewById(R.id.tvRed);
            holder.radioButton = (RadioButton)convertView.findViewById(R.id.rbItem);
            convertView.setTag(holder);
        } else {
            holder = (SlidingMenuViewHolder)convertView.getTag();
        }

        // The icon and the title are set on the radio button and also on the separate image and
        // text views.
        holder.radioButton.setCompoundDrawablesWithIntrinsicBounds(this.icons[position], 0, 0, 0);
        holder.radioButton.setText(this.titles[position]);
        holder.imageView.setImageResource(this.icons[position]);
        holder.titleView.setText(this.titles[position]);
        // vendorInfo must have at least as many entries as icons, or this index throws.
        holder.badgeView.setText(this.activity.vendorInfo[position]);
        if (TextUtils.isEmpty(this.activity.vendorInfo[position])) {
            // GONE, so the badge also gives up its space.
            holder.badgeView.setVisibility(View.GONE);
        } else {
            holder.badgeView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, because a recycled view may have served another
        // position.
        convertView.setOnClickListener(new FilterTabClickListener(this, position));
        // Both branches set every selected state, so a recycled view never keeps the look of its
        // previous row. Example: with selectedIndex 2, row 2 gets menu_press_bj and every other
        // row gets selector_menu.
        if (this.selectedIndex == position) {
            holder.radioButton.setChecked(true);
            convertView.setBackgroundResource(R.drawable.menu_press_bj);
            convertView.setSelected(true);
            holder.titleView.setSelected(true);
            holder.imageView.setSelected(true);
        } else {
            holder.radioButton.setChecked(false);
            convertView.setBackgroundResource(R.drawable.selector_menu);
            convertView.setSelected(false);
            holder.titleView.setSelected(false);
            holder.imageView.setSelected(false);
        }

        return convertView;
    }
}
