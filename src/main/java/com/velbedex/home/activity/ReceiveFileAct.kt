/*
 * Receives a file shared or opened from another app and saves it for the logged-in user on a
 * background pool. loadData requires a non-empty user SN, initialises the doc set and, after a 200
 * ms delay, hands the intent to handleIntent. handleIntent shows loading and picks a URI-based or
 * path-based save task according to StorageMode. Each task reports back through saveFile(errCode),
 * which hides loading and either shows a message and finishes after 2500 ms, or for -5 opens the
 * document print list and lets onStop finish this activity.
 */
package com.velbedex.home.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.home.R
import com.velbedex.home.service.PreloadPrintService
import com.velbedex.home.viewmodel.DocSetVm
import com.pelmebex.base.base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import com.pelmebex.base.config.UserConfig
import shared.common.base.file.FileUtils
import shared.common.base.listener.SaveFileListener
import shared.common.base.task.SavePathFileTask
import shared.common.base.task.SaveUriFileTask
import com.pelmebex.common.log.Logger2
import shared.common.util.system.StorageMode
import core.print.base.thread.ThreadPoolManager

@AndroidEntryPoint
class ReceiveFileAct : BaseActivity(), SaveFileListener {

    /**
     * Set only for the -5 result, so that onStop finishes this screen once the print list covers
     * it.
     */
    var needFinish = false
    var userSn = ""

    private val docSetVm: DocSetVm by viewModels()

    override fun layoutId(): Int {
        return R.layout.home_act_receivefile
    }

    override fun loadData(savedInstanceState: Bundle?) {
        userSn = UserConfig.getUserSn()
        if (TextUtils.isEmpty(userSn)) {
            showToastText("登录信息失效，请先登录", true)
            return
        }

        docSetVm.initDocSet()

        delayTask (200) {
            handleIntent(this@ReceiveFileAct, intent)
        }
    }

    private fun handleIntent(act: ReceiveFileAct, intent: Intent) {
        act.showLoading()
        val action = intent.action
        // ACTION_SEND carries the file in EXTRA_STREAM, while ACTION_VIEW below carries it as
        // intent.data; otherwise both branches make the same choice between the two tasks.
        if (TextUtils.equals(action, Intent.ACTION_SEND)) {
            val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
            if (StorageMode.useContentUri()) {
                // make sure the pool instance exists before using its executor
                ThreadPoolManager.getInstance()
                ThreadPoolManager.executor.execute(SaveUriFileTask(act.applicationContext, act, uri, act.userSn))
            } else {
                val localPath = FileUtils.uriToPath(act, uri)
                ThreadPoolManager.getInstance()
                ThreadPoolManager.executor.execute(SavePathFileTask(act.applicationContext, act, localPath, act.userSn))
            }
        } else if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            if (StorageMode.useContentUri()) {
                ThreadPoolManager.getInstance()
                ThreadPoolManager.executor.execute(SaveUriFileTask(act.applicationContext, act, intent.data, act.userSn))
            } else {
                val localPath = FileUtils.uriToPath(act, intent.data)
                ThreadPoolManager.getInstance()
                ThreadPoolManager.executor.execute(SavePathFileTask(act.applicationContext, act, localPath, act.userSn))
            }
        } else if (TextUtils.equals(action, "action_receiver_file")) {
            // This action only logs the received paths; no save task is started, so saveFile is
            // not called for it.
            val array = intent.getStringArrayListExtra("key_file")
            Logger2.log("ReceiveFileAct pathArray=$array")
        }
    }

    private fun saveTip(act: ReceiveFileAct, resId: Int) {
        act.showToastRes(resId, true)
        delayTask (2500) {
            act.finish()
        }
    }

    /**
     * Invoked by the save task, so isFinishing is checked first and the UI work is moved to the
     * main thread through processMain. An errCode not listed below, for example 0, only hides the
     * loading view.
     */
    override fun saveFile(errCode: Int) {
        if (isFinishing) {
            return
        }
        processMain {
            hideLoading()
            when (errCode) {
                -2 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_un_work)
                -1 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_error_type)
                -3 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_notinmedia)
                -5 -> {
                    needFinish = true
                    ARouter.getInstance().build("/home/DocPrintListAct").withBoolean("reset_device", true)
                        .navigation()
                }
                -6 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_open_error)
                -7 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_out_size)
                -8 -> saveTip(this@ReceiveFileAct, R.string.home_docreceiveract_private_doc)
            }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Runs each time focus is regained, so PreloadPrintService may be started more than
            // once; startService on a service that is already running only delivers another start
            // command.
            startService(Intent(this@ReceiveFileAct, PreloadPrintService::class.java))
        }
    }

    override fun onStop() {
        super.onStop()
        if (needFinish) {
            window.setBackgroundDrawable(null)
            finish()
        }
    }

}
