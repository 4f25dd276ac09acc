/*
 * Builds the sheet's views in code. Two text rows change colour and copies on each tap, and a
 * third sends the choice to the print listener and closes the sheet. setColorMode should run
 * before the sheet shows, because it decides whether colour is allowed and which mode the sheet
 * starts in. The settings live in fields, so onDismiss reports whatever was chosen last, including
 * after a print tap.
 */
package com.pelmebex.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * The print settings sheet of a page: colour or black-and-white (colour only where the printer's
 * colorMode is 1) and the number of copies. It tells its listeners the choice when it closes and
 * when print is tapped.
 */
public class PrintSetDialog extends DialogFragment {
    /** The sheet closed with these settings (grayMode 1 colour, 2 black-and-white). */
    public interface OnSetDialogDismissListener {
        default void onSetDialogDismiss(int grayMode, int copies) {
        }
    }

    /** Print was tapped in the sheet with these settings. */
    public interface OnSetDialogPrintListener {
        default void onSetDialogPrint(int grayMode, int copies) {
        }
    }

    private int colorMode;
    private int grayMode = 1;
    private int copies = 1;
    private OnSetDialogDismissListener dismissListener;
    private OnSetDialogPrintListener printListener;

    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
        // The sheet starts in colour only when the printer allows it: colorMode 1 gives grayMode
        // 1, and any other value gives 2.
        grayMode = colorMode == 1 ? 1 : 2;
    }

    public void setOnSetDialogDismissListener(OnSetDialogDismissListener listener) {
        dismissListener = listener;
    }

    public void setOnSetDialogPrintListener(OnSetDialogPrintListener listener) {
        printListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        // Converts 16dp to pixels, so a density of 2.0 gives 32px of padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView color = new TextView(requireContext());
        TextView count = new TextView(requireContext());
        // Refreshes both labels from the fields; it runs after each tap and once before the views
        // are added.
        Runnable show = () -> {
            color.setText(grayMode == 1 ? "彩色" : "黑白");
            count.setText(copies + "份");
        };
        color.setOnClickListener(v -> {
            // Colour comes back only when colorMode is 1 and the mode is now 2; every other case
            // lands on 2, so a printer without colour stays black-and-white.
            grayMode = colorMode == 1 && grayMode == 2 ? 1 : 2;
            show.run();
        });
        count.setOnClickListener(v -> {
            // Cycles through 1 to 99: 5 becomes 6, and 99 wraps to 1.
            copies = copies % 99 + 1;
            show.run();
        });
        TextView print = new TextView(requireContext());
        print.setText("打印");
        print.setOnClickListener(v -> {
            if (printListener != null) {
                printListener.onSetDialogPrint(grayMode, copies);
            }
            // dismiss also leads to onDismiss, so a print tap reaches both listeners, the print
            // listener first.
            dismiss();
        });
        show.run();
        root.addView(color);
        root.addView(count);
        root.addView(print);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Done in onStart, once the window exists, so the bottom-anchored sheet spans the full
            // screen width.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onSetDialogDismiss(grayMode, copies);
        }
    }
}
