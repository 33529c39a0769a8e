/*
 * Walks the user through steps copied from VendorTypeCache's speakerLevels, one page per step,
 * each offering a single-choice list of entries. The index field tracks the current page: onClick
 * moves it, and showStep redraws the title, tips, button labels, progress dots and list for that
 * step. Each step stores the title of its chosen entry as its extra, set either by showStep's
 * default selection or by ItemSelectListener. Prev on the first page reports BUTTON_NEGATIVE and
 * next on the last page reports BUTTON_POSITIVE to the result listener, which can read the choices
 * through getSteps.
 */
package com.beldavio.food.manager.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.beldavio.food.manager.R;
import com.beldavio.food.manager.model.CategoryInfo;
import com.beldavio.food.manager.model.SortableEntry;
import com.beldavio.food.manager.image.VendorTypeCache;

import java.util.ArrayList;

public final class StepsDialog extends Dialog implements View.OnClickListener {

    Activity activity;

    private TextView titleView;
    private TextView tipsView;

    private TextView prevButton;
    private TextView nextButton;

    private ArrayList steps;

    CategoryInfo currentStep;

    StepAdapter adapter;

    private int index = 0;

    private ListView listView;

    private DialogInterface.OnClickListener resultListener;

    private RadioGroup dotsGroup;

    /**
     * Back presses and outside touches cannot cancel, so only the prev and next buttons close the
     * dialog. The context must be an Activity.
     */
    public StepsDialog(Context context) {
        super(context, R.style.dialog);

        activity = (Activity) context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Requires onCreate to have bound the views and adapter. An index past the end shows a failure
     * toast and dismisses.
     */
    private void showStep() {
        if (index >= steps.size()) {
            Toast.makeText(getContext(), R.string.failed_msg, Toast.LENGTH_SHORT).show();
            this.dismiss();
        } else {
            currentStep = (CategoryInfo) steps.get(index);
        }

        // A step without items also fails and dismisses, returning before any view is changed.
        if (currentStep.getItems() == null || currentStep.getItems().size() <= 0) {
            Toast.makeText(getContext(), R.string.failed_msg, Toast.LENGTH_SHORT).show();
            this.dismiss();
            return;
        }

        // Example with three steps: index 0 shows cancel and next, index 1 shows prev and next,
        // index 2 shows prev and publish. With a single step, index 0 shows cancel and publish.
        if (index == 0) {
            prevButton.setText(R.string.common_cancel);
        } else {
            prevButton.setText(R.string.common_prev);
        }
        if (index == steps.size() - 1) {
            nextButton.setText(R.string.common_publish);
        } else {
            nextButton.setText(R.string.common_next);
        }
        titleView.setText(currentStep.getName());
        tipsView.setText(currentStep.getCode());
        // The dots are rebuilt on every call, one per step, with only the current one checked.
        dotsGroup.removeAllViews();

        for (int j = 0; j < steps.size(); j++) {
            RadioButton dot = (RadioButton) getLayoutInflater().inflate(R.layout.comment_dot_new, null);
            if (j == index) {
                dot.setChecked(true);
            }
            dotsGroup.addView(dot);
        }


        // select the first item when none of the step's items is selected
        CategoryInfo step = currentStep;
        boolean isAnySelected = false;
        for (int j = 0; j < step.getItems().size(); j++) {
            if (((SortableEntry) step.getItems().get(j)).isSelected()) {
                isAnySelected = true;
                break;
            }
        }

        if (!isAnySelected) {
            ((SortableEntry) step.getItems().get(0)).setSelected(true);
            // The extra is stored along with the default selection, so the step's recorded choice
            // matches what the list shows.
            step.setExtra(((SortableEntry) step.getItems().get(0)).getTitle());
        }

        // Clearing and then replacing the adapter contents switches the list to this step's
        // entries.
        adapter.clear();
        adapter.replaceAll(currentStep.getItems());
    }

    /**
     * Returns the dialog's own list, so a result listener can read each step's extra after
     * finishing. It is null before onCreate.
     */
    public final ArrayList getSteps() {
        return steps;
    }

    public final void setResultListener(
            DialogInterface.OnClickListener resultListener) {

        this.resultListener = resultListener;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.butnPrev) {
            // On the first step, prev reports BUTTON_NEGATIVE and closes. Without a result
            // listener the dialog stays open.
            if (index == 0) {
                if (resultListener != null) {
                    resultListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                    this.dismiss();
                }
            } else {
                // Going back keeps earlier choices, because the selected flags live on the step
                // entries and showStep only picks a default when none is set.
                index--;
                showStep();
            }
        } else if (view.getId() == R.id.butnNext) {
            // On the last step, next reports BUTTON_POSITIVE and closes. Without a result
            // listener the dialog stays open.
            if (index == steps.size() - 1) {
                if (resultListener != null) {
                    resultListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    this.dismiss();
                }
            } else {
                index++;
                showStep();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_steps);

        // Copying the cached levels keeps the dialog's list separate from the cache's list, though
        // both lists share the same step objects.
        steps = new ArrayList(VendorTypeCache.getInstance(getContext()).speakerLevels);
        if (steps != null && steps.size() != 0) {
            titleView = (TextView) findViewById(R.id.tvTitle);
            tipsView = (TextView) findViewById(R.id.tvTips);
            prevButton = (TextView) findViewById(R.id.butnPrev);
            nextButton = (TextView) findViewById(R.id.butnNext);
            prevButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);

            listView = (ListView) findViewById(R.id.ListView01);
            // Created after the constructor stored the activity, which StepAdapter needs to get
            // its inflater.
            adapter = new StepAdapter(this, getContext());
            listView.setAdapter(adapter);

            dotsGroup = (RadioGroup) findViewById(R.id.tabs);
            showStep();
        } else {
            // With no steps the views stay unbound, and the dialog closes with a failure toast.
            Toast.makeText(getContext(), R.string.failed_msg, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
