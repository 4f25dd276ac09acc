/*
 * Lets JavaScript on a web page drive the Activity that created this object. Each exposed method
 * reads the Activity from a soft reference and returns quietly once it is gone. Most methods then
 * post a TransitionBuilder launch to ThreadHelper.handler, choosing the target Activity, an
 * integer in "key_transition_type" and extras taken from the JavaScript arguments. Closing
 * finishes the Activity with RESULT_OK, and image saving runs in the Activity's lifecycleScope.
 * The reference is the only state the methods share.
 */
package com.pelmebex.base.bean

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelmebex.base.R
import com.pelmebex.base.ui.transition.PrintProcessTransitionAct
import com.pelmebex.base.ui.transition.ShowWxShareAct
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.work.coverBtm2Album
import lib.common.core.file.loadCacheFile
import lib.common.core.nav.TransitionBuilder
import com.pelmebex.widget.toast.ToastHelper
import lib.common.util.thread.ThreadHelper
import com.pelmebex.image.utils.BitmapUtils
import java.lang.ref.SoftReference
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 网页 JS 交互接口
 *
 */
class JsContact(activity: Activity) {
    /**
     * Soft reference, so get() can return null once the Activity is reclaimed; every method checks
     * it before acting.
     */
    private val activityWeak = SoftReference(activity)

    @JavascriptInterface
    fun close_baidu_page() {
        val act = activityWeak.get() ?: return
        // The result is set before finish() so that whoever started this Activity receives
        // RESULT_OK.
        act.setResult(Activity.RESULT_OK)
        act.finish()
    }

    @JavascriptInterface
    fun withFeedback() {
        activityWeak.get() ?: return
        // JavascriptInterface calls arrive on a WebView thread, so the launch is handed to
        // ThreadHelper.handler; the builder reads the reference again when the posted block runs.
        ThreadHelper.handler.post {
            val builder = TransitionBuilder(activityWeak.get())
            builder.setTarget(PrintProcessTransitionAct::class.java)
            builder.intent.putExtra("key_transition_type", -3)
            builder.start()
        }
    }

    @JavascriptInterface
    fun withCustomService(path: String?) {
        // An empty or null path, or a missing Activity, makes the call a no-op.
        if (TextUtils.isEmpty(path) || activityWeak.get() == null) return
        ThreadHelper.handler.post {
            val builder = TransitionBuilder(activityWeak.get())
            builder.setTarget(PrintProcessTransitionAct::class.java)
            builder.intent.putExtra("key_transition_type", -2)
            builder.intent.putExtra("key_mp_custom_path", path)
            builder.start()
        }
    }

    @JavascriptInterface
    fun withShareFriend(title: String?, desc: String?, icon: String?, url: String?) {
        // Logs the raw arguments, nulls included, before any check.
        Log.i("JsContact", "withShareFriend title=$title, desc=$desc, icon=$icon, url=$url")
        activityWeak.get() ?: return
        // Friend and circle sharing differ only in the transition type, -5 here and -6 in
        // withShareCircle; all four extras are passed even when null.
        ThreadHelper.handler.post {
            val builder = TransitionBuilder(activityWeak.get())
            builder.setTarget(ShowWxShareAct::class.java)
            builder.intent.putExtra("key_transition_type", -5)
            builder.intent.putExtra("key_share_title", title)
            builder.intent.putExtra("key_share_content", desc)
            builder.intent.putExtra("key_share_icon", icon)
            builder.intent.putExtra("key_share_url", url)
            builder.start()
        }
    }

    @JavascriptInterface
    fun withShareCircle(title: String?, desc: String?, icon: String?, url: String?) {
        Log.i("JsContact", "withShareCircle title=$title, desc=$desc, icon=$icon, url=$url")
        activityWeak.get() ?: return
        ThreadHelper.handler.post {
            val builder = TransitionBuilder(activityWeak.get())
            builder.setTarget(ShowWxShareAct::class.java)
            builder.intent.putExtra("key_transition_type", -6)
            builder.intent.putExtra("key_share_title", title)
            builder.intent.putExtra("key_share_content", desc)
            builder.intent.putExtra("key_share_icon", icon)
            builder.intent.putExtra("key_share_url", url)
            builder.start()
        }
    }

    @JavascriptInterface
    fun withPay() {
        // Only logs; nothing else happens on this call.
        Log.i("JsContact", "withPay")
    }

    @JavascriptInterface
    fun withImageSave(url: String?) {
        val activitySoft = activityWeak.get()
        // An Activity that is not an AppCompatActivity has no lifecycleScope to use, so in that
        // case the call does nothing.
        if (activitySoft != null
            && activitySoft is AppCompatActivity
        ) {

            // The coroutine is tied to the Activity lifecycle, so the work is cancelled when that
            // scope ends.
            activitySoft.lifecycleScope.launch(Dispatchers.Main) {
                // 在 IO 线程下载图片并保存到相册
                val result = try { withContext(Dispatchers.IO) {
                    val loader = GlideImageLoader.get()
                    // The cached file is decoded with 1 as the second argument, then written to
                    // the album; the bitmap is recycled after coverBtm2Album returns its Boolean
                    // result.
                    val bitmap = BitmapUtils.decodeFile(loader.loadCacheFile(activitySoft, url).absolutePath, 1)
                    val saved = bitmap.coverBtm2Album(activitySoft)
                    bitmap.recycle()
                    saved
                } } catch (e: Exception) {
                    // Cancellation is rethrown so the coroutine stops as cancelled rather than
                    // being counted as a failed save.
                    if (e is CancellationException) throw e
                    Log.w("JsContact", "withImageSave failed", e)
                    // Any other error is logged and yields false, so no toast is shown.
                    false
                }
                if (result) {
                    ToastHelper.getHelper().show(activitySoft.getString(R.string.base_rd_dlg_save_pic), false)
                }
            }
        }
    }

    @JavascriptInterface
    fun withImageShare(url: String?) {
        Log.i("JsContact", "withImageShare $url")
        // Unlike withImageSave, an empty url returns here before anything is posted.
        if (activityWeak.get() == null || TextUtils.isEmpty(url)) return
        ThreadHelper.handler.post {
            val builder = TransitionBuilder(activityWeak.get())
            builder.setTarget(ShowWxShareAct::class.java)
            builder.intent.putExtra("key_transition_type", -4)
            builder.intent.putExtra("photo_url", url)
            builder.start()
        }
    }
}
