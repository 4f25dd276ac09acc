package com.velbedex.home.activity;

import android.view.View;

/** The review notice's button: slides the notice's panel up into view, or down out of it. */
public class ClickListener implements View.OnClickListener {
    private final ApplyPrintAct activity;

    public ClickListener(ApplyPrintAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean down = !activity.binding.getDown();
        activity.binding.setDown(down);
        activity.binding.panel.animate().translationY(down ? activity.viewHeight : 0).setDuration(300).start();
    }
}
