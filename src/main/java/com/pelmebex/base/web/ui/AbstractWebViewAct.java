/*
 * Sets up the web screen's layout and wires it to DefaultWebViewAct state. It inflates the layout,
 * applies status bar and inset handling, then casts itself to DefaultWebViewAct and fills that
 * subclass's public fields from the views and intent extras. Progress and title updates arrive on
 * the "default" event bus channel, which the subclass observes, and the same "default" tag is
 * given to both web clients. The layout listener is attached later by a posted call, and the first
 * URL goes to loadInitialUrl last, after the clients are installed.
 */
package com.pelmebex.base.web.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelmebex.base.R;

import com.pelmebex.base.bus.EventBus;
import h.p.d.v.WebEvent;
import base.core.web.WebViewManager;
import base.core.web.client.DefaultWebChromeClient;
import base.core.web.client.DefaultWebViewClient;
import h.p.f0.h.LayoutHelper;
import common.ext.ui.window.WindowUtils;

public abstract class AbstractWebViewAct extends AppCompatActivity implements LayoutHelper.Callback {

    public LayoutHelper layoutHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_act_default_web);

        WindowUtils.applyStatusBar(this);
        WindowUtils.applyWindowInsets(this);

        // the set-up below is specific to DefaultWebViewAct
        DefaultWebViewAct act = (DefaultWebViewAct) this;
        // The activity is both the lifecycle owner and the observer, so LiveData stops delivering
        // WebEvent objects once it is destroyed.
        EventBus.getDefault().getLiveData("default", WebEvent.class)
                .observe(act, act);

        act.title = act.getIntent().getStringExtra("title");
        String url = act.getIntent().getStringExtra("url");
        act.titleView = act.findViewById(R.id.web_title_tv_middle);
        if (!TextUtils.isEmpty(act.title)) {
            act.titleView.setText(act.title);
        }

        act.findViewById(R.id.web_title_ll_left).setOnClickListener(act::onBackClick);

        act.progressBar = act.findViewById(R.id.web_defaultact_pb);
        act.progressBar.setProgress(0);

        act.rootLayout = act.findViewById(R.id.web_defaultact_root);
        // Posted rather than called directly, so setupLayoutListener runs after the view is
        // attached and laid out, when rootLayout.getHeight() is meaningful.
        act.rootLayout.post(act::setupLayoutListener);

        act.webView = act.findViewById(R.id.web_defaultact_web);
        WebViewManager.getInstance().bindWebView(act.webView);
        WebViewManager clientManager = WebViewManager.getInstance();
        // Clients are installed only if the manager holds a WebView after binding; getInstance is
        // fetched again for each client.
        if (clientManager.webView != null) {
            DefaultWebViewClient webViewClient = new DefaultWebViewClient("default");
            clientManager.webView.setWebViewClient(webViewClient);
        }
        WebViewManager chromeManager = WebViewManager.getInstance();
        if (chromeManager.webView != null) {
            DefaultWebChromeClient webChromeClient = new DefaultWebChromeClient("default");
            WebView managedWebView = chromeManager.webView;
            managedWebView.setWebChromeClient(webChromeClient);
            VdsAgent.setWebChromeClient(managedWebView, webChromeClient);
        }
        act.loadInitialUrl(act.webView, url);
    }
}
