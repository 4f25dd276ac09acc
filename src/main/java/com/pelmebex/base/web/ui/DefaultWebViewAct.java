/*
 * Hosts a WebView page with a title bar, a progress bar and back navigation, and reacts to
 * WebEvent objects from the "default" event bus channel. The parent's onCreate fills the public
 * view fields and posts setupLayoutListener, and onChanged then updates progress and title as
 * events arrive. onDestroy tears down the WebView, detaches the LayoutHelper listener and drops
 * the "default" channel, in that order, before the parent's teardown.
 */
package com.pelmebex.base.web.ui;

import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.growingio.android.sdk.autoburry.VdsAgent;

import com.pelmebex.base.bus.EventBus;
import h.p.d.v.WebEvent;
import h.p.f0.h.LayoutHelper;
import com.pelmebex.common.log.Logger2;
import lib.shared.utils.system.NavBarUtils;
import com.pelmebex.common.utils.DensityUtils;

public class DefaultWebViewAct extends AbstractWebViewAct implements Observer {


    public String title;
    public ProgressBar progressBar;
    public WebView webView;
    public LinearLayout rootLayout;
    public TextView titleView;


    public void loadInitialUrl(WebView webView, String URL) {

    }

    @Override
    public void onChanged(Object event) {

        // Tag 1 is only logged, tag 2 drives the progress bar and tag 3 sets the title; any other
        // tag is ignored.
        WebEvent webEvent = (WebEvent) event;

        switch (webEvent.getEventTag()) {
            case 1:
                Logger2.log("DefaultWebViewAct onChanged onPageStarted");
                break;
            case 2:
                int progress = webEvent.getProgress();
                Logger2.log("DefaultWebViewAct onChanged progress " + progress);
                // A progress of 100 hides the bar, and any lower value shows it again if it was
                // hidden, so a new page load after a finished one brings the bar back. VdsAgent is
                // told of every visibility change.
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
            case 3:

                // A title from the intent always wins. With none, the first page title is stored
                // and then sticks: events "Home" then "Detail" both show "Home".
                if (TextUtils.isEmpty(title)) {
                    title = webEvent.getTitle();
                    titleView.setText(webEvent.getTitle());
                } else {
                    titleView.setText(title);

                }

                break;
        }

    }


    public void setupLayoutListener() {
        int navigationBarHeight;
        // The height is forced to 0 when full screen gestures are on and the force_fsg_nav_bar
        // global setting is nonzero. Otherwise it is the real navigation bar height, or 0 when
        // there is no bar.
        if (NavBarUtils.isFullScreenGesture() && Settings.Global
                .getInt(getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            navigationBarHeight = 0;
        } else {
            navigationBarHeight =
                    DensityUtils.hasNavigationBar(this) ? DensityUtils
                            .getNavigationBarHeight(this) : 0;
        }

        LayoutHelper helper = new LayoutHelper(this, rootLayout.getHeight(), navigationBarHeight, this);
        layoutHelper = helper;
        // The listener goes on the first child of the window's content frame, and that child's
        // layout params are kept on the helper.
        helper.contentView = ((FrameLayout) helper.activityRef.get().findViewById(android.R.id.content))
                .getChildAt(0);
        helper.contentView.getViewTreeObserver().addOnGlobalLayoutListener(helper);
        helper.layoutParams = (FrameLayout.LayoutParams) helper.contentView.getLayoutParams();
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from rootLayout and loaded with about:blank, and its history
            // and both clients are cleared before destroy() is called.
            webView.setOnKeyListener(null);
            rootLayout.removeView(webView);
            webView.loadUrl("about:blank");
            VdsAgent.loadUrl(webView, "about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            VdsAgent.setWebChromeClient(webView, null);
            webView.destroy();
        }


        webView = null;

        LayoutHelper helper = layoutHelper;
        // Unregisters the global layout listener and clears the weak activity reference and the
        // callback, so the helper keeps no hold on this destroyed activity.
        if (helper != null) {
            View contentView = helper.contentView;
            if (contentView != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(helper);
            }
            helper.activityRef.clear();
            helper.callback = null;
        }
        EventBus.getDefault().remove("default");
        super.onDestroy();
    }

    public void onBackClick(View view) {
        VdsAgent.lambdaOnClick(view);

        // Back steps through the WebView's history first and closes the screen only when there is
        // no page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }

    }


}
