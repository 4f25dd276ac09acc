/*
 * Launch screen that gates entry on privacy consent and permissions, then routes by login state.
 * On first run, when the "show_privacy" preference is false, it shows a CommonAskDialog with
 * linked agreement text. Agreeing stores the preference and requests permissions, while cancelling
 * finishes the screen. Whatever the permission result, finishAndRedirect runs InitTask on the
 * thread pool and posts LaunchRedirectTask to the main handler, which opens the login or main
 * route based on the stored session. finishOnStop then lets onStop finish this screen once the
 * next one covers it.
 */
package com.velbedex.ecprint.activity

import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pelmebex.base.user.UserSession
import app.base.common.global.PermissionGroups
import lib.shared.permission.PermissionCallback
import lib.shared.permission.PermissionRequest
import core.print.base.thread.ThreadPoolManager
import lib.app.utils.handler.MainHandler
import core.print.base.prefs.PreferenceUtil
import app.print.main.callback.InitTask
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.ecprint.R
import com.pelmebex.dialog.CommonAskDialog
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference

@AndroidEntryPoint
class WelcomeAct : Hilt_WelcomeAct(), CommonAskDialog.OnBottomClickListener, CommonAskDialog.ViewListener {
    /**
     * The dialog is created only on first access. onResume and onSaveInstanceState touch it too,
     * so it also exists when consent was already given.
     */
    private val commonAskDialogDelegate = lazy { CommonAskDialog() }
    internal var finishOnStop = false

    override fun initData(savedInstanceState: Bundle?) {
        // A launcher relaunch on a task that already exists finishes here, so the existing task is
        // shown instead of a second welcome screen.
        if (!isTaskRoot && intent.action == Intent.ACTION_MAIN && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            finish()
            return
        }
        if (!PreferenceUtil.getBoolean("show_privacy")) {
            commonAskDialog.apply {
                setTitle(R.string.attention)
                setOnBottomClickListener(this@WelcomeAct)
                setGetViewListener(this@WelcomeAct)
                setNegativeStringId(R.string.cancel)
                setPositiveStringId(R.string.agree)
                setContentLayout(R.layout.dialog_privacy)
                show(supportFragmentManager, null)
            }
        } else
            requestPermissions()
    }

    private val commonAskDialog
        get() = commonAskDialogDelegate.value


    private fun requestPermissions() {
        PermissionRequest.get().apply {
            // PermissionRequest is a shared singleton, so it is reset before this request sets its
            // message, rationale and permissions.
            reset()
            message = getString(R.string.permission_rationale)
            isShowRationale = true
            // copyOf gives the request its own array rather than the shared group array.
            permissions = PermissionGroups.launchPermissions.copyOf()
            // Granted and denied results both lead to the same redirect, so permissions never
            // block entry.
            request(null, object : PermissionCallback {
                override fun onResult(result: MutableMap<String, Boolean>?) {
                    finishAndRedirect(this@WelcomeAct)
                }

                override fun onDenied(vararg permission: String) {
                    finishAndRedirect(this@WelcomeAct)
                }
            })
        }
    }

    /**
     * The weak reference stops the posted task from holding the activity. If the activity was
     * collected or is finishing, nothing navigates.
     */
    private class LaunchRedirectTask(activity: WelcomeAct) : Runnable {
        private val activityRef: WeakReference<WelcomeAct> = WeakReference(activity)

        override fun run() {
            activityRef.get()?.apply {
                if (isFinishing) return

                val authToken = UserSession.getAuthToken()
                val userSn = UserSession.getUserSn()
                // Both the token and the user sn must be non-empty; if either is empty, the login
                // route opens.
                if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(userSn))
                    ARouter.getInstance().build("/print/LoginAct").navigation()
                else
                    ARouter.getInstance().build("/print/MainAct").navigation()
            }
        }
    }

    override fun getView(contentView: View?) {
        // A null content view leaves the dialog text unset.
        contentView ?: return
        val contentTv = contentView.findViewById<TextView>(R.id.content_tv)
        val spStr = SpannableStringBuilder(getString(R.string.privacy_tips))
        contentTv.movementMethod = LinkMovementMethod.getInstance()
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/web/DefaultWebViewAct")
                    .withString("url", "https://portal.example/app/terms").navigation()
            }

            override fun updateDrawState(text: TextPaint) {
                text.color = ContextCompat.getColor(this@WelcomeAct, R.color.main_color)
                text.isUnderlineText = false
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/web/DefaultWebViewAct")
                    .withString("url", "https://portal.example/app/privacy").navigation()
            }

            override fun updateDrawState(text: TextPaint) {
                text.color = ContextCompat.getColor(this@WelcomeAct, R.color.main_color)
                text.isUnderlineText = false
            }
        }
        // These are fixed character offsets into privacy_tips, with the end excluded: characters
        // 54 to 61 link to the terms and 63 to 68 to the privacy page. A translation shorter than
        // 69 characters makes setSpan throw.
        spStr.setSpan(clickableSpan1, 54, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spStr.setSpan(clickableSpan2, 63, 69, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentTv.text = spStr
        // A transparent highlight hides the tap highlight on the linked text.
        contentTv.highlightColor = ContextCompat.getColor(this, R.color.transparent)
    }

    /**
     * The dialog is dismissed before either choice. A positive choice stores consent so the dialog
     * is skipped on later launches.
     */
    override fun onBottomClick(isPositive: Boolean) {
        commonAskDialog.dismiss()
        if (isPositive) {
            PreferenceUtil.putBoolean("show_privacy", true)
            requestPermissions()
        } else
            finish()
    }

    override fun onResume() {
        super.onResume()
        // Together with onSaveInstanceState, this tells the dialog whether the activity's state
        // has been saved: true from a save until the next resume.
        commonAskDialog.setSaveInState(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        commonAskDialog.setSaveInState(true)
    }

    override fun onStop() {
        super.onStop()
        if (finishOnStop) {
            // The window background is cleared before the screen finishes.
            window.setBackgroundDrawable(null)
            finish()
        }
    }

    override fun getTitleBarMode(): Byte = 1

    override fun getLayoutId() = R.layout.act_welcome

    companion object {
        /**
         * Runs once the permission request has ended, on either result.
         */
        internal fun finishAndRedirect(act: WelcomeAct) {
            act.apply {
                finishOnStop = true
                // Clears the rationale listener on the shared request so it no longer refers to
                // this activity.
                PermissionRequest.get().rationaleListener = null
                ThreadPoolManager.getInstance().getExecutor().execute(InitTask)
                MainHandler.getHandler().post(LaunchRedirectTask(this))
            }
        }
    }
}
