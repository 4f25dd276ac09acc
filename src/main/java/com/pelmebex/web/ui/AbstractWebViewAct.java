/*
 * Hosts a WebView taken from WebViewManager in an activity with a translucent status bar and an
 * optional circular reveal of the root view. onCreate picks the theme and status-bar style through
 * isFlagSet, hooks the reveal listener into the root view's layout observer, then fetches the
 * WebView and gives the manager's WebView default view and Chrome clients. onStop and onRestart
 * pause and resume WebView timers. onDestroy blanks and detaches the WebView and unhooks any
 * overlay a subclass stored in the overlay field.
 */
package com.pelmebex.web.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.web.R;

import base.core.util.overlay.StatusBarOverlay;
import base.core.util.bar.StatusBarUtils;
import base.core.web.WebViewManager;
import base.core.web.client.DefaultWebChromeClient;
import base.core.web.client.DefaultWebViewClient;

public abstract class AbstractWebViewAct extends AppCompatActivity implements StatusBarOverlay.OverlayListener {

    /**
     * Stays null if the manager has no WebView, so every lifecycle method checks it before use.
     */
    public WebView webView;
    public StatusBarOverlay overlay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isFlagSet(1) is true with the constant 3, so the no-animation theme and the reveal below
        // are applied; setTheme runs before setContentView so the theme affects the inflated
        // layout.
        boolean isNoAlpha = isFlagSet(1);
        if (isNoAlpha) {
            setTheme(R.style.web_activity_no_anim);
        }
        setContentView(R.layout.web_defaultact);
        StatusBarUtils.makeTranslucent(this);
        boolean isLight = isFlagSet(0);
        if (isLight) {
            StatusBarUtils.setLightStatusBar(this);
        }
        // 圆形覆层
        if (isNoAlpha) {
            View rootView = findViewById(R.id.web_defaultact_root);
            // Missing extras give a reveal centered on the view's top-left corner (0, 0).
            int centerX = getIntent().getIntExtra("x", 0);
            int centerY = getIntent().getIntExtra("y", 0);
            // The listener is stored in the field so it can remove itself from the observer when
            // its animation ends or is cancelled.
            revealListener = new CircularRevealListener(rootView, centerX, centerY);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(revealListener);
        }

        webView = WebViewManager.getInstance().getWebView();
        // config
        WebViewManager clientManager = WebViewManager.getInstance();
        // The clients go on the manager's webView field and are skipped when that field is null.
        if (clientManager.webView != null) {
            DefaultWebViewClient webViewClient = new DefaultWebViewClient("default");
            clientManager.webView.setWebViewClient(webViewClient);
        }
        WebViewManager chromeManager = WebViewManager.getInstance();
        if (chromeManager.webView != null) {
            DefaultWebChromeClient chromeClient = new DefaultWebChromeClient("default");
            WebView managedView = chromeManager.webView;
            managedView.setWebChromeClient(chromeClient);
            VdsAgent.setWebChromeClient(managedView, chromeClient);
        }
    }

    public boolean isFlagSet(final int flag) {
        // Shift binds tighter than &, so this reads (3 >> flag) & 1: flag 0 gives 3 & 1 = 1 and
        // flag 1 gives 1 & 1 = 1, both true, while flag 2 gives 0 & 1 = 0, false.
        return (3 >> flag & 1) != 0;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is blanked, stopped, stripped of history and clients before
            // super.onDestroy.
            webView.loadUrl("about:blank");
            VdsAgent.loadUrl(webView, "about:blank");
            webView.stopLoading();
            webView.clearHistory();
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            VdsAgent.setWebChromeClient(webView, null);
        }

        // The overlay is only set by subclasses and may be null here.
        if (overlay != null) {
            View observedView = overlay.observedView;
            if (observedView != null) {
                observedView.getViewTreeObserver().removeOnGlobalLayoutListener(overlay);
            }
            overlay.listeners.clear();
            overlay.callback = null;
        }

        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (webView != null) {
            // Undoes pauseTimers from onStop; both calls act on the timers of every WebView in the
            // process, not only this one.
            webView.resumeTimers();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    public void onOverlayChanged(boolean changed) {

    }

    /**
     * 圆形动画实现
     */
    public class CircularRevealListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public View target;
        public int centerX;
        public int centerY;
        /**
         * Guards against starting the animation again, since onGlobalLayout fires on every layout
         * pass until the listener is removed.
         */
        public boolean started;
        public Animator animator;

        public CircularRevealListener(View v, int x, int y) {
            target = v;
            centerX = x;
            centerY = y;
        }

        @Override
        public void onGlobalLayout() {
            if (started) {
                return;
            }
            started = true;

            // Diagonal of the view, used as the final radius
            final double bigCircleRadius = Math.hypot(target.getWidth(), target.getHeight());
            // Reveal grows from a circle with 0 radius
            animator = ViewAnimationUtils.createCircularReveal(target, centerX, centerY, 0f, (float) bigCircleRadius);
            // The end radius is the view's diagonal, e.g. 1080 by 1920 gives about 2203, so the
            // circle covers the whole view from any center inside it; the radius then grows at a
            // constant rate over 600 ms.
            animator.setDuration(600);

            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Cancel and end share the same cleanup, so the listener leaves the observer
                    // whichever way the animation stops.
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(revealListener);
                    animator.removeAllListeners();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(revealListener);
                    animator.removeAllListeners();
                }
            });
            animator.start();
        }
    }

    public CircularRevealListener revealListener;

}
