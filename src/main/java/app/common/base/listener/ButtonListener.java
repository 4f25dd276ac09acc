package app.common.base.listener;

import com.pelmebex.base.listener.OnButtonListener;

/** The ask dialog's two buttons, named confirm and cancel. */
public interface ButtonListener extends OnButtonListener {
    void onConfirm();

    void onCancel();

    @Override
    default void onPositive() {
        onConfirm();
    }

    @Override
    default void onNegative() {
        onCancel();
    }
}
