// Stand-in for the GrowingIO agent's VdsAgent (not served by any registry): tracking hooks that record nothing.
package com.growingio.android.sdk.autoburry;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

/**
 * Every call site in the app makes the real call (loadUrl, setWebChromeClient, showAsDropDown,
 * add/replace/show on the transaction, setVisibility) itself, right before reporting it here.
 * So each hook only reports, and with no analytics back end it does nothing. Repeating the real
 * call here would load pages twice or add fragments twice.
 */
public final class VdsAgent {

    private VdsAgent() {
    }

    public static void onClick(Object listener, View view) {
    }

    public static void lambdaOnClick(View view) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onSetViewVisibility(View view, int visibility) {
    }

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }

    public static void onServiceStartCommand(Service service, Intent intent, int flags, int startId) {
    }

    /** The web view is an android.webkit.WebView or an X5 WebView; both are Views. */
    public static void loadUrl(View webView, String url) {
    }

    public static void setWebChromeClient(WebView webView, WebChromeClient client) {
    }

    public static void showAsDropDown(PopupWindow popup, View anchor) {
    }

    /** Transactions and fragments are AndroidX types; they are only passed through here. */
    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment,
                                                Object result) {
    }

    public static void onFragmentTransactionAdd(Object transaction, int containerId, Object fragment,
                                                String tag, Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment,
                                                    Object result) {
    }

    public static void onFragmentTransactionReplace(Object transaction, int containerId, Object fragment,
                                                    String tag, Object result) {
    }

    public static void onFragmentShow(Object transaction, Object fragment, Object result) {
    }
}
