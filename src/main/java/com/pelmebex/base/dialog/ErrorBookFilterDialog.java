package com.pelmebex.base.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.base.R;

import java.util.List;

import javax.inject.Inject;

/**
 * The error book's choice sheet of one filter (dialogType 1 subject, 2 time, 3 mastery level): one
 * row per option of stringBeans, the current one marked, and a sure button that hands the choice on
 * (level counts the level options from 1; 0 is none). Its caller closes it.
 */
public class ErrorBookFilterDialog extends DialogFragment {
    /** Told the dialog's type, the option chosen and, for levels, its level (0: none). */
    public interface OnSureClick {
        void onSure(int dialogType, String content, int level);
    }

    private int dialogType;
    private List<String> stringBeans;
    private String currentContent;
    private int currentLevel;
    private OnSureClick sureBtnClick;
    private Runnable dismisListener;

    @Inject
    public ErrorBookFilterDialog() {
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public List<String> getStringBeans() {
        return stringBeans;
    }

    public void setStringBeans(List<String> stringBeans) {
        this.stringBeans = stringBeans;
    }

    public void setCurrentContent(String currentContent) {
        this.currentContent = currentContent;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public void setCurrentLevel(int currentLevel) {
        this.currentLevel = currentLevel;
    }

    public void setSureBtnClick(OnSureClick sureBtnClick) {
        this.sureBtnClick = sureBtnClick;
    }

    /** Told whenever the dialog goes, however it is closed. */
    public void setDismisListener(Runnable dismisListener) {
        this.dismisListener = dismisListener;
    }

    /** Whether the choice waits for the sure button (true) or is handed on as it is tapped. */
    protected boolean hasSureButton() {
        return true;
    }

    /** A tapped option of the sheet without a button: hands it on. */
    protected void onOptionChosen(String content, int level) {
        sure(content, level);
    }

    protected final void sure(String content, int level) {
        if (sureBtnClick != null) {
            sureBtnClick.onSure(dialogType, content, level);
        }
    }

    /** The options shown: the levels of a level sheet without a button begin with "all" (level 0). */
    private boolean withAllLevel() {
        return dialogType == 3 && !hasSureButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, 0, 0, 24);
        LinearLayout rows = new LinearLayout(inflater.getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        root.addView(rows);
        int first = withAllLevel() ? -1 : 0;
        int size = stringBeans == null ? 0 : stringBeans.size();
        for (int i = first; i < size; i++) {
            String content = i < 0 ? getString(R.string.tool_delete_filter_all) : stringBeans.get(i);
            int level = dialogType == 3 ? i + 1 : 0;
            TextView row = new TextView(inflater.getContext());
            row.setText(content);
            row.setTextSize(15);
            row.setGravity(Gravity.CENTER);
            row.setPadding(24, 28, 24, 28);
            row.setOnClickListener(v -> {
                currentContent = content;
                currentLevel = level;
                mark(rows);
                if (!hasSureButton()) {
                    onOptionChosen(content, level);
                }
            });
            row.setTag(dialogType == 3 ? (Object) level : content);
            rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mark(rows);
        if (hasSureButton()) {
            TextView sure = new TextView(inflater.getContext());
            sure.setText(R.string.base_sure);
            sure.setTextSize(16);
            sure.setTextColor(Color.WHITE);
            sure.setBackgroundColor(0xFFFF9900);
            sure.setGravity(Gravity.CENTER);
            sure.setPadding(24, 24, 24, 24);
            sure.setOnClickListener(v -> sure(currentContent, dialogType == 3 ? currentLevel : 0));
            root.addView(sure, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    /** Marks the current option: the current level on a level sheet, else the current text. */
    private void mark(LinearLayout rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            Object tag = row.getTag();
            boolean chosen = dialogType == 3 ? tag.equals(currentLevel)
                    : tag.equals(currentContent);
            row.setTextColor(chosen ? 0xFFFF9900 : 0xFF333333);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismisListener != null) {
            dismisListener.run();
        }
    }
}
