package com.pelmebex.base.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pelmebex.dialog.LoadingDialog

/**
 * The base of the screens that show no layout of their own, only a dialog or a pass-through over
 * the screen below (their theme is transparent): a loading dialog, a short message, and closing
 * after a delay.
 */
open class BaseTransparentActivity : AppCompatActivity() {
    private var loadingDialog: LoadingDialog? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
    }

    fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun tip(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /** Closes the screen after the delay, without a closing animation. */
    fun finishDelayed(delayMillis: Long) {
        handler.postDelayed({
            finish()
            overridePendingTransition(0, 0)
        }, delayMillis)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /** The text of the loading dialog. */
    fun setLoadingText(@androidx.annotation.StringRes textRes: Int) {
        loadingDialog?.setLoadingText(getString(textRes))
    }

    fun setLoadingText(text: String?) {
        loadingDialog?.setLoadingText(text)
    }
}
