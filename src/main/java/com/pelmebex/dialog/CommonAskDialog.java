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
 * A question with two answers: an optional title and icon, a content layout that the caller fills
 * (the get-view listener is handed the inflated content), and two buttons whose choice goes to the
 * bottom-click listener (true for the positive one). The caller closes it; with no listener a
 * button closes it. Both generations use it: the older through its listener interfaces and
 * showDialog, the newer through lambdas.
 */
public class CommonAskDialog extends DialogFragment {
    /** Told which button was pressed: true for the positive one. */
    public interface OnBottomClickListener {
        void onBottomClick(boolean positive);
    }

    /** Handed the inflated content layout, to fill it. */
    public interface OnGetViewListener {
        void getView(View view);
    }

    @StringRes
    private int titleId;

    @LayoutRes
    private int contentLayout;

    @StringRes
    private int positiveStringId = R.string.base_sure;

    @StringRes
    private int negativeStringId = R.string.base_cancle;

    private boolean showIcon;

    private OnBottomClickListener bottomClickListener;

    private OnGetViewListener getViewListener;

    public void setTitle(@StringRes int titleId) {
        this.titleId = titleId;
    }

    public int getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(@LayoutRes int layoutId) {
        contentLayout = layoutId;
    }

    public int getPositiveStringId() {
        return positiveStringId;
    }

    public void setPositiveStringId(@StringRes int id) {
        positiveStringId = id;
    }

    public int getNegativeStringId() {
        return negativeStringId;
    }

    public void setNegativeStringId(@StringRes int id) {
        negativeStringId = id;
    }

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean show) {
        showIcon = show;
    }

    public void setOnBottomClickListener(OnBottomClickListener listener) {
        bottomClickListener = listener;
    }

    public void setGetViewListener(OnGetViewListener listener) {
        getViewListener = listener;
    }

    /** Shows the dialog unless it is already shown. */
    public void showDialog(FragmentManager manager, String tag) {
        if (!isAdded()) {
            show(manager, tag);
        }
    }

    /** Closes the dialog if it is shown. */
    public void dismissDialog() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dlg_common_ask, container, false);
        TextView title = root.findViewById(R.id.dlg_ask_title);
        if (titleId != 0) {
            title.setText(titleId);
        } else {
            title.setVisibility(View.GONE);
        }
        root.findViewById(R.id.dlg_ask_icon).setVisibility(showIcon ? View.VISIBLE : View.GONE);
        FrameLayout content = root.findViewById(R.id.dlg_ask_content);
        View contentView = contentLayout != 0 ? inflater.inflate(contentLayout, content, false) : null;
        if (contentView != null) {
            content.addView(contentView);
        }
        if (getViewListener != null) {
            getViewListener.getView(contentView);
        }
        if (getViewHolderListener != null) {
            getViewHolderListener.getView(new ViewHolder(contentView), this);
        }
        TextView negative = root.findViewById(R.id.dlg_ask_negative);
        negative.setText(negativeStringId);
        negative.setOnClickListener(v -> {
            if (bottomClickListener != null) {
                bottomClickListener.onBottomClick(false);
            } else {
                dismissDialog();
            }
        });
        TextView positive = root.findViewById(R.id.dlg_ask_positive);
        positive.setText(positiveStringId);
        positive.setOnClickListener(v -> {
            if (bottomClickListener != null) {
                bottomClickListener.onBottomClick(true);
            } else {
                dismissDialog();
            }
        });
        return root;
    }

    /** The newer screens' form: handed a holder of the content layout's views, and the dialog. */
    public interface OnGetViewHolderListener {
        void getView(ViewHolder holder, CommonAskDialog dialog);
    }

    private OnGetViewHolderListener getViewHolderListener;

    public void setGetViewListener(OnGetViewHolderListener listener) {
        this.getViewHolderListener = listener;
    }

    /** The content layout's views by id. */
    public static class ViewHolder {
        private final View root;

        ViewHolder(View root) {
            this.root = root;
        }

        public void setText(int viewId, @StringRes int textId) {
            View view = root == null ? null : root.findViewById(viewId);
            if (view instanceof TextView) {
                ((TextView) view).setText(textId);
            }
        }

        public void setGone(int viewId) {
            View view = root == null ? null : root.findViewById(viewId);
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }
}
