/*
 * Shows one URL from the intent in the shared WebView, with a status-bar spacer and a progress
 * bar. onCreate relies on the base class having fetched the WebView, adds it to the content
 * container, loads the URL and subscribes to WebProgressEvent on the "default" bus channel.
 * onChanged drives the progress bar from those events, and attachOverlay runs after the first
 * layout so the overlay gets a measured root height. onDestroy detaches the WebView and drops the
 * channel before the base cleanup.
 */
package com.pelmebex.web.ui;

import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.web.R;

import com.pelmebex.base.bus.EventBus;
import com.pelmebex.common.utils.DensityUtils;
import com.pelmebex.common.log.Logger2;
import base.core.util.overlay.StatusBarOverlay;
import lib.shared.utils.system.NavBarUtils;
import base.core.web.WebProgressEvent;

@Route(path = "/web/DefaultWebViewAct")
public class DefaultWebViewAct extends AbstractWebViewAct implements Observer {

    public ViewGroup contentContainer;
    public LinearLayout rootLayout;
    public ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The color extra is a color resource id, and 0 means none was given.
        String url = getIntent().getStringExtra("url");
        @ColorRes
        int color = getIntent().getIntExtra("state_color", 0);

        // Returning early leaves the views unset and skips the event subscription, so onChanged is
        // never called for this instance.
        if (webView == null) {
            Logger2.log("DefaultWebViewAct webView is null");
            return;
        }

        rootLayout = (LinearLayout) findViewById(R.id.web_defaultact_root);
        EventBus.getDefault().with("default", WebProgressEvent.class).observe(DefaultWebViewAct.this, this);

        // 状态栏
        View stateBar = findViewById(R.id.web_defaultact_statebar);
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the platform status_bar_height dimension; if it is not found the spacer keeps its
        // layout height.
        int statusBarHeight = identifier > 0 ? getResources().getDimensionPixelSize(identifier) : 0;
        if (statusBarHeight != 0) {
            ViewGroup.LayoutParams params = stateBar.getLayoutParams();
            params.height = statusBarHeight;
            stateBar.setLayoutParams(params);
        }
        if (color != 0) {
            stateBar.setBackgroundColor(ContextCompat.getColor(this, color));
        }

        contentContainer = findViewById(R.id.web_defaultact_content);
        // The WebView needs no parent when it is added here, which is why onDestroy removes it
        // again.
        contentContainer.addView(webView);
        webView.loadUrl(url);
        VdsAgent.loadUrl(webView, url);

        progressBar = findViewById(R.id.web_defaultact_pb);
        progressBar.setProgress(0);

        // Posting defers attachOverlay until after layout, so rootLayout.getHeight() is no longer
        // 0.
        rootLayout.post(() -> {
            attachOverlay();
        });
    }

    public void attachOverlay() {
        // Nav bar height counts unless full-screen gestures are forced on
        boolean isNotch = NavBarUtils.isNotch();
        boolean isNotchHide = Settings.Global.getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0;

        int navBarHeight = 0;
        // Nav bar height is only skipped when both are true, e.g. a notch device with
        // force_fsg_nav_bar set to 1 gives 0.
        if (!isNotch || !isNotchHide) {
            boolean hasNavBar = DensityUtils.hasNavBar(this);
            if (hasNavBar) {
                navBarHeight = DensityUtils.getNavBarHeight(this);
            }
        }

        overlay = new StatusBarOverlay(this, rootLayout.getHeight(), navBarHeight, this);
        overlay.show();
    }

    @Override
    public void onChanged(Object o) {
        // The cast assumes the channel only delivers WebProgressEvent. Tags other than 1 and 2 are
        // ignored.
        WebProgressEvent event = (WebProgressEvent) o;
        switch (event.getEventTag()) {
            case 1:
                Logger2.log("DefaultWebViewAct onChanged onPageStarted");
                break;
            case 2:
                int progress = event.getProgress();
                Logger2.log("DefaultWebViewAct onChanged progress " + progress);
                // 进度条
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(progressBar, View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(progressBar, View.VISIBLE);
                    }
                    progressBar.setProgress(progress);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is detached from this layout before the base onDestroy blanks it and
            // removes its clients.
            contentContainer.removeView(webView);
        }
        EventBus.getDefault().remove("default");
        super.onDestroy();
    }
}
