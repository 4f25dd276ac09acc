package com.pelmebex.base.callback;

/** The two buttons of an ask dialog (GfdAskDialog). */
public interface DialogButtonListener {
    void onPositive();

    void onNegative();
}
