/*
 * Builds a title, one checkbox per key in KEYS labelled by the string at the same index of LABELS,
 * and a sure row. Each box starts from SwitchConfig.isEnabled for its key. Sure writes every box's
 * state back with PreferenceUtil.putBoolean under the same key, then runs the sure callback and
 * dismisses. Closing the dialog any other way writes nothing.
 */
package com.pelmebex.base.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.base.R;
import com.pelmebex.settings.config.SwitchConfig;

import core.print.base.prefs.PreferenceUtil;

import javax.inject.Inject;

/**
 * The error book's mark settings: which of a mistake's tags the screens hide (the switches
 * error_switch_type, _difficult, _source, _importance); sure keeps them and tells setSureClick.
 */
public class ErrorFilterSettingDialog extends DialogFragment {
    /**
     * KEYS and LABELS are paired by index, so they must keep the same order. Extra entries in
     * LABELS are ignored, and a shorter LABELS throws ArrayIndexOutOfBoundsException while the
     * view is built.
     */
    private static final String[] KEYS = {"error_switch_type", "error_switch_difficult", "error_switch_source",
            "error_switch_importance"};
    private static final int[] LABELS = {R.string.tool_setting_hide_type, R.string.tool_setting_hide_difficult,
            R.string.tool_setting_hide_source, R.string.tool_setting_hide_importance};

    private String title;
    private Runnable sureClick;

    @Inject
    public ErrorFilterSettingDialog() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSureClick(Runnable sureClick) {
        this.sureClick = sureClick;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(32, 24, 32, 24);
        TextView titleView = new TextView(inflater.getContext());
        titleView.setText(title);
        titleView.setTextSize(16);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        // The sure listener captures this array and reads each box's state at the moment of the
        // tap, rather than tracking every change.
        CheckBox[] boxes = new CheckBox[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            boxes[i] = new CheckBox(inflater.getContext());
            boxes[i].setText(LABELS[i]);
            boxes[i].setChecked(SwitchConfig.isEnabled(KEYS[i]));
            root.addView(boxes[i]);
        }
        TextView sure = new TextView(inflater.getContext());
        sure.setText(R.string.base_sure);
        sure.setGravity(Gravity.CENTER);
        sure.setPadding(0, 24, 0, 24);
        sure.setOnClickListener(v -> {
            for (int i = 0; i < KEYS.length; i++) {
                PreferenceUtil.putBoolean(KEYS[i], boxes[i].isChecked());
            }
            // The callback runs after all keys are written, so it can read the new settings.
            if (sureClick != null) {
                sureClick.run();
            }
            dismiss();
        });
        root.addView(sure);
        return root;
    }
}
