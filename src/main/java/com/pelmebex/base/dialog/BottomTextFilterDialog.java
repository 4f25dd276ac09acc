/*
 * Builds, in code, a white column with a centred title and a scrollable list, with one row per
 * entry of mDatalist showing that entry's type text. Entries whose isSelected is true are drawn in
 * orange and the others in dark grey. A tap reports the row's index in mDatalist, then dismisses.
 * The title, list and listener are read when the view is created, so they must be set before
 * showing.
 */
package com.pelmebex.base.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.base.bean.FilterSecondaryBean;

import java.util.List;

import javax.inject.Inject;

/**
 * A sheet of text choices under a title (the grades of the error book): the chosen ones marked; a
 * tap hands the option's position on and closes the sheet.
 */
public class BottomTextFilterDialog extends DialogFragment {
    /** Told the position of the option tapped. */
    public interface OnFilterSelectListener {
        void onSelect(int position);
    }

    /**
     * Public and read once in onCreateView; null gives an empty list rather than an error.
     */
    public List<? extends FilterSecondaryBean> mDatalist;

    private String title;
    private OnFilterSelectListener filterSelectListener;

    @Inject
    public BottomTextFilterDialog() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.filterSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(24, 32, 24, 32);
        root.addView(titleView);
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(rows);
        root.addView(scroll);
        // A null list counts as size 0, so only the title shows.
        int size = mDatalist == null ? 0 : mDatalist.size();
        for (int i = 0; i < size; i++) {
            FilterSecondaryBean bean = mDatalist.get(i);
            TextView row = new TextView(inflater.getContext());
            row.setText(bean.getType());
            row.setTextSize(15);
            // The colour comes only from each bean's isSelected, and this dialog never changes
            // that flag, so the caller updates the beans before the next show.
            row.setTextColor(bean.isSelected() ? 0xFFFF9900 : 0xFF333333);
            row.setGravity(Gravity.CENTER);
            row.setPadding(24, 24, 24, 24);
            // Copies the loop index into an effectively final local, which Java requires for use
            // inside the lambda.
            int position = i;
            row.setOnClickListener(v -> {
                if (filterSelectListener != null) {
                    filterSelectListener.onSelect(position);
                }
                // Dismisses even when no listener is set, so a tap always closes the sheet.
                dismiss();
            });
            rows.addView(row);
        }
        return root;
    }
}
