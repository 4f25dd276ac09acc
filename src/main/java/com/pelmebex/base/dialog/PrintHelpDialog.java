/*
 * A no-title dialog fragment that inflates the print help layout and closes itself from its close
 * view. It keeps no state and reports nothing back.
 */
package com.pelmebex.base.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.base.R;

import javax.inject.Inject;

/** The print-finish page's help on common printing problems. */
public class PrintHelpDialog extends DialogFragment {
    /**
     * Empty injectable constructor; the fragment framework also needs a public no-argument one to
     * recreate the dialog.
     */
    @Inject
    public PrintHelpDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so the title bar is dropped; theme 0 keeps
        // the default.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_dialog_print_help, container, false);
        root.findViewById(R.id.base_help_close).setOnClickListener(v -> dismiss());
        return root;
    }
}
