package com.pelmebex.base.dialog;

import javax.inject.Inject;

/**
 * The error book's filter sheet of the list's tabs: a tapped option is handed on at once; the time
 * sheet's last option (a range of one's own) asks for the dates instead (setCustomTimeClick).
 */
public class ErrorBookFilterWithoutBtnDialog extends ErrorBookFilterDialog {
    private Runnable customTimeClick;

    @Inject
    public ErrorBookFilterWithoutBtnDialog() {
    }

    public void setCustomTimeClick(Runnable customTimeClick) {
        this.customTimeClick = customTimeClick;
    }

    @Override
    protected boolean hasSureButton() {
        return false;
    }

    @Override
    protected void onOptionChosen(String content, int level) {
        java.util.List<String> options = getStringBeans();
        if (getDialogType() == 2 && customTimeClick != null && options != null && !options.isEmpty()
                && content.equals(options.get(options.size() - 1))) {
            customTimeClick.run();
            return;
        }
        sure(content, level);
    }
}
