/*
 * Inflates base_dialog_gfd_ask in a dialog without a title bar and fills its content and button
 * texts from string ids set before showing. Each button first reports to the OnButtonListener, if
 * one is set, and then closes the dialog through dismissDialog. With singleButton set the negative
 * button is hidden. showDialog and dismissDialog check isAdded, so a second show, or a dismiss of
 * a dialog that is not attached, does nothing.
 */
package com.pelmebex.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pelmebex.base.R;
import com.pelmebex.base.listener.OnButtonListener;

/**
 * The older screens' yes/no question: a text and two buttons (one when singleButton is set) whose
 * press goes to the button listener; then the button closes it.
 */
public class GfdAskDialog extends DialogFragment {
    /** Only the positive button is shown. */
    public boolean singleButton;

    /**
     * 0 leaves the layout's own content text.
     */
    @StringRes
    private int contentId;

    @StringRes
    private int positiveTxtId = R.string.base_sure;

    @StringRes
    private int negativeTxtId = R.string.base_cancle;

    private OnButtonListener buttonListener;

    public void setContent(@StringRes int contentId) {
        this.contentId = contentId;
    }

    public void setPositiveTxt(@StringRes int id) {
        positiveTxtId = id;
    }

    public void setNagativeTxt(@StringRes int id) {
        negativeTxtId = id;
    }

    public void setOnButtonListener(OnButtonListener listener) {
        buttonListener = listener;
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
            // dismissAllowingStateLoss lets a button close the dialog even after the host has
            // saved its state, where dismiss would throw.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_dialog_gfd_ask, container, false);
        TextView content = root.findViewById(R.id.gfd_ask_content);
        if (contentId != 0) {
            content.setText(contentId);
        }
        TextView negative = root.findViewById(R.id.gfd_ask_negative);
        negative.setText(negativeTxtId);
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        negative.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onNegative();
            }
            // Closing comes after the listener, so the listener runs while the dialog is still
            // added.
            dismissDialog();
        });
        TextView positive = root.findViewById(R.id.gfd_ask_positive);
        positive.setText(positiveTxtId);
        positive.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onPositive();
            }
            dismissDialog();
        });
        return root;
    }
}
