package com.pelmebex.home.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.work.SaveFileToPrint
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.appfile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import javax.inject.Inject

/**
 * The document sources of the print queue: another app's download folder (its documents listed
 * by /home/DocFromAppsAct, or that app's guide when it holds none), and this phone's files through
 * the system picker (request 1001), saved for printing.
 */
class DocAppsVm @Inject constructor(application: Application) : BaseViewModel(application) {
    val docHomeLiveData = MutableLiveData<PrintEventBean>()

    /** Set when the sources are opened from the print queue rather than the home tab. */
    private var from1 = false

    fun setFrom1(from: Boolean) {
        from1 = from
    }

    /** Lists the app folder's documents, or opens the app's guide when the folder holds none. */
    fun openAppDocs(activity: Activity, title: String, path: String, guidePath: String, chooseNum: Int) {
        val folder = File(Environment.getExternalStorageDirectory(), path)
        val hasFiles = folder.listFiles()?.any { it.isFile } == true
        if (hasFiles) {
            ARouter.getInstance().build("/home/DocFromAppsAct").withString("path_key", folder.path)
                .withString("app_key", title).withInt("choose_num", chooseNum).navigation(activity, 101)
        } else {
            ARouter.getInstance().build(guidePath).navigation(activity)
        }
    }

    /** The system picker for documents of this phone. */
    fun openLocalDocs(activity: Activity) {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType("application/*")
        activity.startActivityForResult(intent, REQUEST_LOCAL_DOC)
    }

    /** Explains that QQ's folder is closed to the app; going on opens QQ's source again (type 3's guide). */
    fun showQqTipDialog(manager: FragmentManager, onType: (Int) -> Unit) {
        val dialog = CommonAskDialog()
        dialog.setContentLayout(R.layout.app_dialog_qq_tip)
        dialog.setOnBottomClickListener { positive ->
            dialog.dismiss()
            if (positive) ARouter.getInstance().build("/app/DocGuideQqAct").navigation()
        }
        dialog.showDialog(manager, null)
    }

    /** A picked document of this phone is copied and saved for printing; the queue then reloads (event 101). */
    fun handleResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != REQUEST_LOCAL_DOC || resultCode != Activity.RESULT_OK || uri == null) return
        processMain {
            withContext(Dispatchers.IO) {
                val name = uri.lastPathSegment?.substringAfterLast('/') ?: "document"
                val copy = File(activity.cacheDir, name)
                activity.contentResolver.openInputStream(uri)?.use { input -> copy.outputStream().use { input.copyTo(it) } }
                SaveFileToPrint(application(), { _, _, _ -> }, copy.path, UserSession.userSn).run()
            }
            val channel = com.pelmebex.base.bus.EventBus.getDefault().with("docprint_list_observer", PrintEventBean::class.java)
            channel.value = getValue(channel).apply { id = 101 }
        }
    }

    companion object {
        const val REQUEST_LOCAL_DOC = 1001
    }
}
