/*
 * Builds a one-button notice dialog from settings stored before it is shown. The setters only
 * record a title string, a content layout, the button text and two listeners. onCreateView reads
 * them once when the view is built, so a setter called later changes nothing on screen until the
 * view is built again. The content layout is inflated into the dialog's frame and handed to the
 * get-view listener for the caller to fill.
 */
package com.pelmebex.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A notice with one button: an optional title, a content layout that the caller fills (the
 * get-view listener is handed it, getContentView returns it) and a button whose press goes to the
 * bottom-click listener; with no listener the button closes the dialog.
 */
public class CommonTipDialog extends DialogFragment {
    public interface OnBottomClickListener {
        void onBottomClick();
    }

    public interface OnGetViewListener {
        void getView(View view);
    }

    @StringRes
    private int titleId;

    @LayoutRes
    private int contentLayout;

    /**
     * Defaults to base_sure, so a dialog whose button text is never set still shows a label.
     */
    @StringRes
    private int btnTextId = R.string.base_sure;

    private OnBottomClickListener bottomClickListener;

    private OnGetViewListener getViewListener;

    /**
     * Null until onCreateView runs, and still null afterwards when no content layout was set.
     */
    private View contentView;

    public void setTitle(@StringRes int titleId) {
        this.titleId = titleId;
    }

    public void setContentLayout(@LayoutRes int layoutId) {
        contentLayout = layoutId;
    }

    public void setBtnTextId(@StringRes int id) {
        btnTextId = id;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        bottomClickListener = listener;
    }

    public void setGetViewListener(OnGetViewListener listener) {
        getViewListener = listener;
    }

    /** The inflated content layout, once the dialog is shown. */
    public View getContentView() {
        return contentView;
    }

    /** Shows the dialog unless it is already shown. */
    public void showDialog(FragmentManager manager, String tag) {
        // Checking isAdded stops a repeated call, such as a quick double tap, from adding the same
        // fragment twice, which the fragment manager rejects with an exception.
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar, so the dlg_tip_title view is the only
        // title; theme 0 keeps the style's default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_common_tip, container, false);
        TextView title = root.findViewById(R.id.dlg_tip_title);
        // 0 is the field's default, meaning setTitle was never called.
        if (titleId != 0) {
            title.setText(titleId);
        } else {
            title.setVisibility(View.GONE);
        }
        FrameLayout content = root.findViewById(R.id.dlg_tip_content);
        // Inflating with the frame as parent but without attaching gives the content the frame's
        // layout params; the view is then added by hand below.
        contentView = contentLayout != 0 ? inflater.inflate(contentLayout, content, false) : null;
        if (contentView != null) {
            content.addView(contentView);
        }
        // The listener is called even when no content layout was set, so it must accept a null
        // view.
        if (getViewListener != null) {
            getViewListener.getView(contentView);
        }
        TextView button = root.findViewById(R.id.dlg_tip_button);
        button.setText(btnTextId);
        // A set bottom-click listener replaces the dismiss, so it must close the dialog itself if
        // that is wanted.
        button.setOnClickListener(v -> {
            if (bottomClickListener != null) {
                bottomClickListener.onBottomClick();
            } else {
                dismiss();
            }
        });
        return root;
    }

    public int getContentLayout() {
        return contentLayout;
    }
}
