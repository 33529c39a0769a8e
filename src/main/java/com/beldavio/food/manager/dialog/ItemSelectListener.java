/*
 * Makes one list row the single selected entry of its step. It clears every entry in the dialog
 * adapter's items, marks this row's entry, stores its title as the step's extra, and redraws the
 * list.
 */
package com.beldavio.food.manager.dialog;

import android.view.View;

import com.beldavio.food.manager.model.SortableEntry;

import java.util.List;

final class ItemSelectListener implements View.OnClickListener {

    private StepAdapter adapter;
    private SortableEntry item;

    ItemSelectListener(StepAdapter adapter, SortableEntry item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {

        List<SortableEntry> all = (List<SortableEntry>) adapter.dialog.adapter.getItems();
        for (int i = 0; i < all.size(); i++) {
            all.get(i).setSelected(false);
        }

        // Marking happens after the clearing loop, so this entry ends selected even if it was
        // among those cleared.
        item.setSelected(true);
        adapter.dialog.currentStep.setExtra(item.getTitle());
        adapter.dialog.adapter.notifyDataSetChanged();
    }
}
