package app.common.dialog;

import com.pelmebex.dialog.CommonTipDialog;

/** A one-button tip dialog built from its parameters (title, content layout, button text). */
public class CommonDialog {
    public final CommonTipDialog dialog;

    public CommonDialog(CommonTipDialog dialog) {
        this.dialog = dialog;
    }

    public static class Builder {
        public final CommonTipDialog params = new CommonTipDialog();

        public Builder(boolean cancelable) {
            params.setCancelable(cancelable);
        }

        public CommonDialog create() {
            return new CommonDialog(params);
        }
    }
}
