package com.lib.base.listener;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/** Opens a route when a view is tapped: the subclass names the path and sends the postcard. */
public abstract class RouteTouchListener implements View.OnTouchListener {
    public abstract String getPath(View view);

    public abstract void onRoute(View view, Postcard postcard);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onRoute(v, ARouter.getInstance().build(getPath(v)));
        }
        return true;
    }
}
