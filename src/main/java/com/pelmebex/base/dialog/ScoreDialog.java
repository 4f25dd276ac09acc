/*
 * A no-title dialog with two buttons, and both end in dismiss. The listener is called from
 * onDismiss rather than from the buttons, so it also runs when the dialog closes in other ways,
 * such as a back press.
 */
package com.pelmebex.base.dialog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pelmebex.base.R;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Asks the user to rate the app: "rate" opens the app's page in the phone's app market, "later"
 * closes. The dismiss listener is told when it closes either way.
 */
public class ScoreDialog extends DialogFragment {
    /**
     * Held as a Kotlin Function0 so that Kotlin callers can pass a plain lambda; when it is null,
     * closing tells no one.
     */
    private Function0<Unit> onDismissListener;

    @Inject
    public ScoreDialog() {
    }

    public Function0<Unit> getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(Function0<Unit> listener) {
        onDismissListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_dialog_score, container, false);
        root.findViewById(R.id.base_score_later).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.base_score_go).setOnClickListener(v -> {
            // The market scheme with the app's own package name opens its store page in whichever
            // market app handles it.
            Intent market = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + requireContext().getPackageName()));
            // With no app to handle the intent, startActivity throws; the exception is dropped and
            // the dialog still closes.
            try {
                startActivity(market);
            } catch (ActivityNotFoundException e) {
                // no app market on the phone
            }
            dismiss();
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.invoke();
        }
    }
}
