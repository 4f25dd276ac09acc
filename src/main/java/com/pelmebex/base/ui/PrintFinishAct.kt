/*
 * Shows the print-finished page, reached through its route, and binds the layout to PrintFinishVm.
 * loadData reads the order number from the intent, sets up the banner and the GIF, observes the
 * view model's live data, and starts a finish-info request whose mapped result goes to
 * PrintFinishResultObserver. Button handlers either close the page with RESULT_OK, move to another
 * route, or open the cancel or help dialog. The cancel dialog's bottom buttons are handled by
 * CancelDialogClickListener.
 */
package com.pelmebex.base.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.pelmebex.base.R
import com.pelmebex.base.dialog.CommonTipWithIconDialog
import com.pelmebex.base.dialog.PrintHelpDialog
import com.pelmebex.base.dialog.ScoreDialog
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.vm.PrintFinishVm
import com.pelmebex.dialog.CommonAskDialog
import dagger.hilt.android.AndroidEntryPoint
import com.pelmebex.base.config.BannerConfig
import lib.app.base.common.PrintDeviceState
import lib.app.base.helper.RouterHelper
import lib.app.base.listener.CancelDialogClickListener
import lib.app.base.listener.FinishStateObserver
import lib.app.base.support.PrintFinishMapper
import lib.app.base.support.PrintFinishResultObserver
import com.pelmebex.net.HttpClient
import lib.common.util.shared.SharedCalls
import com.pelmebex.base.bean.PrintFinishRequest
import z0.c0.s
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/base/PrintFinishAct")
class PrintFinishAct : Hilt_PrintFinishAct() {

    @Inject
    lateinit var scoreDialog: ScoreDialog
    /**
     * Created on first use. Its layout and button texts are fixed here, while actionLeft fills in
     * the message text each time it is shown.
     */
    private val cancelDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setNegativeStringId(R.string.base_not_clear_print)
            setPositiveStringId(R.string.base_clear_print)
        }
    }
    private val resultDialog: CommonTipWithIconDialog by lazy {
        CommonTipWithIconDialog().apply {
            setContentLayout(R.layout.dlg_dialog_text_tip)
        }
    }

    override fun setLayoutId() = R.layout.base_act_print_finish

    override fun initResource(): Byte = 1

    @Inject
    lateinit var helpDialog : PrintHelpDialog


    private val finishVm : PrintFinishVm by viewModels()





    override fun loadData(savedInstanceState: Bundle?) {
        AbstractGrowingIO.getInstance().track("GIO_EVENT_ENTER_PRINT_FINISH_PAGE")
        // This is null when the intent has no such extra.
        finishVm.orderSn = intent.getStringExtra("key_order_sn")

        mDataBind.setVm(finishVm)

        val banner = mDataBind.baseActprintfinishGioBanner
        banner.setBannerKey(BannerConfig.bannerKey4PrintFinish)
        //加载动画
        GlideImageLoader.get().loadGif(this, finishVm.gifRes, mDataBind.baseActprintfinishGifView)

        // The observer is tied to this activity's lifecycle and is also removed explicitly in
        // onDestroy.
        finishVm.liveData.observe(this, FinishStateObserver(this))

        cancelDialog.setOnBottomClickListener(CancelDialogClickListener(this))
        // prepare runs before the request object is built. The response passes through
        // PrintFinishMapper before the observer sees it, and subscribeWith returns that observer,
        // which is kept on the view model.
        PrintFinishRequest.prepare()
        val request = PrintFinishRequest()
        val observable = s.R0(finishVm.printRepository.requestFinishInfo(request))
        val client = HttpClient.getClient()
        finishVm.observerLog = SharedCalls.applyDefaults(
            SharedCalls.withClient(client, observable).map(PrintFinishMapper)
        ).subscribeWith(PrintFinishResultObserver(finishVm))



    }


    /**
     * Back, goPrint and the close branch of actionLeft all end with RESULT_OK, so the calling
     * screen gets the same result from each.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    //返回键点击
    fun onBack(view: View) {
        onBackPressed()
    }


    /**
     * Wraps the cache clear, which passes true with the given context, as a no-argument function
     * so it can be handed to code that expects ()->Unit.
     */
    class ClearCacheAction(private val context: Context): ()->Unit{
        override fun invoke() {
            PrintDeviceState.deviceManager.clearCache(
                context,
                true
            )
        }
    }


    override fun onDestroy() {
        finishVm.liveData.removeObservers(this)
        super.onDestroy()
    }


    fun goPrint(view: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }


    fun goAnswer(view: View) {
        // Order state 1009 opens the print history route; any other state follows
        // finishVm.pathLink.
        if (finishVm.orderStateCode == 1009) {
            SharedCalls.navigate("/personal/PrintHistoryAct")
        } else {
            RouterHelper.navigateLink(finishVm.pathLink, null)
        }
    }

    /**
     * 点击 取消打印/关闭按钮******************************************************************************************
     */
    fun actionLeft(view: View) {
        // The action depends on the button's current label. If it reads the cancel-print string,
        // the confirm dialog opens; otherwise the page goes to /lg/MainAct and closes.
        if (mDataBind.baseActprintfinishActionLeft.text.toString() == getString(R.string.base_cancel_print)) {//取消打印
            // The listener is set before each show, so the tip text is written once the dialog
            // builds its view. If mActivity is null, the text is set to null and the field shows
            // empty.
            cancelDialog.setGetViewListener(object : CommonAskDialog.OnGetViewListener{
                override fun getView(view: View?) {
                    view?.findViewById<TextView>(R.id.base_tipdialog_content)?.text =
                        mActivity?.getString(R.string.base_cancel_print_tips)
                }
            })
            cancelDialog.show(supportFragmentManager, "cancelDialog")
        }else {//关闭打印页面
            RouterHelper.navigate("/lg/MainAct", false)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 打印记录****************************************************************************************
     */
    fun goPrintRecord(view: View) {
        // The clicked view is passed along with the history route.
        SharedCalls.navigateFrom(view, "view","/personal/PrintHistoryAct")
    }

    /**
     * 需要帮助****************************************************************************************
     */
    fun showHelpDialog(view: View) {
        // Shown with a null tag; the dialog instance comes from Hilt injection.
        helpDialog.show(
            supportFragmentManager,
            null
        )
    }



}
