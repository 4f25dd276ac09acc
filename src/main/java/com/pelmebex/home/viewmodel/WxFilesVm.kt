package com.pelmebex.home.viewmodel

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.work.SaveFileToPrint
import javax.inject.Inject

/**
 * Files chosen in WeChat: they arrive as a local broadcast ("wechat_files", the files' paths under
 * "paths"), are saved for printing, and event 321 follows (324 when none could be saved).
 */
class WxFilesVm @Inject constructor(application: Application) : BaseViewModel(application) {
    val wxFileLiveData = MutableLiveData<PrintEventBean>()
    private var limit = 10

    val officeArrayReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val paths = intent.getStringArrayExtra("paths")?.take(limit) ?: emptyList()
            processMain {
                var saved = 0
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                    for (path in paths) {
                        SaveFileToPrint(application(), { tag, _, _ -> if (tag == SaveFileToPrint.SAVE_FILE_TAG_ALL_RIGHT) saved++ },
                            path, UserSession.userSn).run()
                    }
                }
                wxFileLiveData.value = getValue(wxFileLiveData).apply { eventTag = if (saved > 0) 321 else 324 }
            }
        }
    }

    /** Listens for the files WeChat hands over. */
    fun prepare() {
        LocalBroadcastManager.getInstance(application()).registerReceiver(officeArrayReceiver, IntentFilter("wechat_files"))
    }

    /** Opens WeChat to choose up to limit files. */
    fun chooseWxFiles(limit: Int) {
        this.limit = limit
        application().packageManager.getLaunchIntentForPackage("com.tencent.mm")?.let {
            application().startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    override fun onCleared() {
        LocalBroadcastManager.getInstance(application()).unregisterReceiver(officeArrayReceiver)
        super.onCleared()
    }
}
