/*
 * Takes a file or link that another app hands over and turns it into a stored print document, or
 * sends it on to another screen. loadData waits for a logged-in user, then handleIntent reads the
 * intent. A shared stream, or a VIEW URI without an "id" parameter, is given to SaveFileToPrint or
 * SaveFileToPrintQ on a thread pool, but only while the user has fewer than 10 document records.
 * The save task reports back through onSaveFileResult, which picks the next screen or message from
 * the result code. needFinish links the steps: once it is set, onStop finishes this activity.
 */
package com.pelmebex.login.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.room.Room
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.work.LocalDeviceCheckHandler
import com.pelmebex.base.work.SaveFileToPrint
import com.pelmebex.base.work.SaveFileToPrintQ
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.login.R
import com.pelmebex.login.databinding.LgActReceivefileBinding
import com.pelmebex.login.vm.MainVm
import core.router.facade.api.RouterFacade
import com.pelmebex.base.listener.OnSaveFileListener
import modules.app.base.common.FeatureKeyProvider
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.AppUtils
import shared.common.base.file.FileUtils
import lib.shared.utils.system.NavBarUtils
import core.print.base.thread.ThreadPoolManager
import app.core.route.state.RouteState
import app.common.core.file.UriUtils
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * 接收系统分享过来的内容
 */
@AndroidEntryPoint
class ReceiveFileAct : Hilt_ReceiveFileAct<LgActReceivefileBinding>(),OnSaveFileListener {

    private val mainVm:MainVm by viewModels()
    /**
     * Copy of UserSession.userSn taken in loadData and passed to the save tasks. If it is empty,
     * loadData stops before any intent is handled. The count queries read UserSession.userSn
     * directly instead.
     */
    var userSn: String = ""

    /**
     * Set just before this activity hands off to another screen, so that onStop finishes it once
     * it is covered.
     */
    var needFinish = false

    /**
     * Built on first use and reused each time the limit is reached. It is only shown when the user
     * already has 10 or more records.
     */
    private val docExistDialog by lazy {
       CommonAskDialog().apply {
           setContentLayout(R.layout.base_dialog_text_tip)
           setPositiveStringId(R.string.bd_common_go_process)
           setNegativeStringId(R.string.base_cancle)
           setGetViewListener {view->
               view?.findViewById<TextView>(R.id.base_tipdialog_content)?.setText(R.string.bd_common_go_process_hint)
           }
           // Either button ends the flow. After the positive button, finishing is left to onStop, so
           // the activity stays until the next screen covers it; the negative button finishes at once.
           setOnBottomClickListener {
               hideLoading()
               needFinish = true
               this@apply.dismiss()
               if (it){
                   //前往列表
                   RouterFacade.navigate("/app/DocPrintListAct")
               }else{
                   finish()
               }
           }
       }
    }

    override fun setLayoutId(): Int = R.layout.lg_act_receivefile

    /**
     * The user check happens twice: the session value first, then mainVm.loadCurrUser.
     * handleIntent runs only after a true callback, once the activity is resumed and a further 500
     * ms have passed. A false callback hides the loading view and shows the no-user message.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        userSn = UserSession.userSn ?: ""
        if (TextUtils.isEmpty(userSn)){
            tip(getString(R.string.base_no_user_msg),true)
            return
        }
        showLoading()
        setLoadingText("正在加载")
       this.lifecycleScope.launchWhenResumed {
           mainVm.loadCurrUser {  b->
               if (b){
                   processDelay(500L) {
                       handleIntent(intent)
                   }
               }else{
                   hideLoading()
                   tip(getString(R.string.base_no_user_msg),true)
               }
           }
       }
    }

    /**
     * Supports only ACTION_SEND and ACTION_VIEW. Any other action leaves the loading view up and
     * does nothing more.
     */
    private fun handleIntent(intent: Intent) {
        val action = intent.action
        if (TextUtils.equals(action, Intent.ACTION_SEND)) {
            processMain{

                // The count is read on the IO dispatcher. If the database or DAO is null, the
                // count is 0, so the save goes ahead.
                val count =  withContext(Dispatchers.IO){
                    getDb(this@ReceiveFileAct.applicationContext)?.docPrintDao()?.countByUserSn(UserSession.userSn) ?: 0L
                }

                // Example: with 10 stored records the dialog opens and nothing is saved; with 9
                // the file is saved.
                if (count>=10){
                    hideLoading()
                    docExistDialog.show(supportFragmentManager,null)
                    return@processMain
                }

                // This may be null if the sender left out EXTRA_STREAM. It is passed on unchecked.
                val uri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)
                // When isAndroidQ() is true, the Uri itself goes to SaveFileToPrintQ. Otherwise
                // UriUtils first resolves it to a file path for SaveFileToPrint. Both tasks report
                // to this activity as the listener.
                if (NavBarUtils.isAndroidQ()){
                    val save = SaveFileToPrintQ(this@ReceiveFileAct.applicationContext,this@ReceiveFileAct,uri,userSn)
                    ThreadPoolManager.getInstance().execute(save)
                }else {
                    val path = UriUtils.getPath(this@ReceiveFileAct,uri)
                    val save = SaveFileToPrint(this@ReceiveFileAct.applicationContext,this@ReceiveFileAct,path,userSn)
                    ThreadPoolManager.getInstance().execute(save)
                }
            }

        }
        else if (TextUtils.equals(action, Intent.ACTION_VIEW)) {
            // Because this is a plain let and not ?.let, a missing data Uri and a missing id both
            // arrive as null and take the save branch. Example: a content Uri with no query saves
            // the file, while "?id=42" opens the cooperative print screen with "42".
            intent.data?.getQueryParameter("id").let {
                if (TextUtils.isEmpty(it)) {
                    processMain{
                        val count =  withContext(Dispatchers.IO){
                            getDb(this@ReceiveFileAct.applicationContext)?.docPrintDao()?.countByUserSn(UserSession.userSn) ?: 0L
                        }

                        if (count>=10){
                            hideLoading()
                            docExistDialog.show(supportFragmentManager,null)
                            return@processMain
                        }

                        if (NavBarUtils.isAndroidQ()){
                            val save = SaveFileToPrintQ(this@ReceiveFileAct.applicationContext,this@ReceiveFileAct,intent.data,userSn)
                            ThreadPoolManager.getInstance().execute(save)
                        }else{
                            val path = UriUtils.getPath(this@ReceiveFileAct,intent.data)
                            val save = SaveFileToPrint(this@ReceiveFileAct.applicationContext,this@ReceiveFileAct,path,userSn)
                            ThreadPoolManager.getInstance().execute(save)
                        }
                    }
                } else {
                    // The id is passed on as key_print_id, and the activity finishes at once
                    // without any count check.
                    hideLoading()
                    ARouter.getInstance()
                        .build("/tools/CooperatePrintAct")
                        .withString("key_print_id", it)
                        .navigation()
                    finish()
                }
            }
        }
    }

    // 数据库单例，未创建时在此创建
    private fun getDb(context: Context): AppDataBase? {
        // Double-checked creation: the instance is read again inside the lock, so two callers
        // cannot both build a database. The new instance allows main-thread queries, applies three
        // migrations, and is stored back on AppDataBase.instance.
        var db = AppDataBase.instance
        if (db == null) {
            synchronized(AppDataBase::class.java) {
                db = AppDataBase.instance ?: Room.databaseBuilder(context.applicationContext, AppDataBase::class.java, "xbxxhz")
                    .allowMainThreadQueries()
                    .addMigrations(AppDataBase.FirstMigration(), AppDataBase.SecondMigration(), AppDataBase.ThirdMigration())
                    .build()
                AppDataBase.instance = db
            }
        }
        return db
    }


    /**
     * Reports are ignored once the activity is finishing. Codes -8, -1, -2, -3 and -6 each show a
     * message and then finish. Any code not listed only hides the loading view.
     */
    override fun onSaveFileResult(result: Int, tips: String?, bean: DocPrintBean?) {
        if (isFinishing){
            return
        }
        hideLoading()
        when(result){
            -5-> {
                //-5：大文件相关操作
                if (TextUtils.isEmpty(tips)){
                    // Large-file case, -5 with empty tips: a bean with large == 2 and a non-empty
                    // uiname is inserted here, on whatever thread made the callback. The tip
                    // screen is then opened and needFinish stays false. Every other empty-tips
                    // case opens the document list for the A4 feature.
                    if (bean!=null &&bean.large==2 &&!AppUtils.isEmpty(bean?.uiname)){
                        //大文件插入后，作为tips提示
                        getDb(applicationContext)?.docPrintDao()?.insert(bean)
                        processMain {
                            ARouter.getInstance().build("/base/TransparentAct")
                                .withString("dialog_content",getString(R.string.base_tips_big_file_not_pdf))
                                .navigation()
                        }
                    }else {
                        needFinish = true
                        processMain {
                            RouteState.isFromOutSide = true
                            ARouter.getInstance().build("/app/DocPrintListAct")
                                .withString("key_doc_feature",FeatureKeyProvider.featureKey4DocA4)
                                .navigation()
                        }
                    }
                }else {
                    //压缩文件大文件=》压缩包选择
                    needFinish = true
                    // With -5, a non-empty tips value is used as a file path and opened on the
                    // archive screen.
                    processMain {
                        RouteState.isFromOutSide = true
                        ARouter.getInstance().build("/app/CompressedPrintAct")
                            .withString("file_path_key", tips)
                            .navigation()
                    }
                }

            }
            -8->{
                //-8：私人文件
                tipAndFinish(R.string.base_private_doc)
            }
            -1 -> {
                // 错误类型的文件
                tipAndFinish(R.string.base_error_type)
            }
            -2 ->{
                //-2：不支持
                tipAndFinish(R.string.base_un_work)
            }
            -3->{
                //-3：文件读取不到
                tipAndFinish(R.string.base_notinmedia)
            }
            -6->{
                //-6：无法打开
                tipAndFinish(R.string.base_open_error)
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 110 with RESULT_OK opens the member center.
        if (110==requestCode &&Activity.RESULT_OK==resultCode){
            RouterFacade.navigate("/pay/MemberCenterAct")
        }
    }

    override fun onStop() {
        super.onStop()
        if (needFinish){
            window.setBackgroundDrawable(null)
            finish()
        }
    }

    /**
     * Each time the window gains focus, the device-check handler is released and then sent a new
     * check message.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus){
            LocalDeviceCheckHandler.default.release()
            LocalDeviceCheckHandler.default.sendCheckMsg()
        }
    }

    /**
     * Shows the message, waits 2.5 s so it can be read, then finishes. This runs inside
     * processMain.
     */
    fun tipAndFinish(msgRes:Int){
        processMain{
            tip(msgRes,true)
            delay(2500L)
            finish()
        }
    }
}
