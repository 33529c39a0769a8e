/*
 * Renders each entry of the current step as a radio-button row that shows the entry's subtitle and
 * is checked when the entry is selected. Each row gets an ItemSelectListener, which reaches back
 * through the dialog field to update the step and redraw the list.
 */
package com.beldavio.food.manager.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.SortableEntry;
import com.beldavio.food.manager.list.adapter.ListBaseAdapter;

public final class StepAdapter extends ListBaseAdapter {

    private LayoutInflater inflater;
    final StepsDialog dialog;

    public StepAdapter(StepsDialog dialog, Context context) {
        super(context);

        this.dialog = dialog;
        // The inflater comes from the dialog's activity, so the dialog must already hold its
        // activity.
        inflater = (LayoutInflater) dialog.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final View getView(int position, View view,
            ViewGroup vg) {

        // Recycled rows are reused, and the click listener is replaced on every bind so a reused
        // row acts on its new entry.
        if (view == null) {
            view = inflater.inflate(R.layout.item_step, null);
        }

        SortableEntry item = (SortableEntry) getItem(position);

        RadioButton selector = (RadioButton) view.findViewById(R.id.selector);
        selector.setText(item.getSubtitle());
        selector.setChecked(item.isSelected());

        view.setOnClickListener(new ItemSelectListener(this, item));
        return view;
    }
}
