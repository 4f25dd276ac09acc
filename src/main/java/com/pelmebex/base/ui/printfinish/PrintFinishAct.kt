/*
 * This screen follows one print order after it is sent. loadData opens a socket with the user
 * token, reads the order number, feature key and print bean from the intent, and queries the order
 * state into PrintFinishVm. The view model's liveData drives onPrintStateChanged, which reloads
 * the GIF or shows a failure dialog. Click handlers bound in the layout cancel the print through a
 * mutation, contact support, continue printing or open the print history. A manual double-sided
 * print chains two routed screens through request codes 107 and 109, and several exits finish with
 * RESULT_OK.
 */
package com.pelmebex.base.ui.printfinish

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.pelmebex.base.R
import com.pelmebex.base.databinding.BaseActPrintFinishBinding
import com.pelmebex.base.dialog.CommonTipWithIconDialog
import com.pelmebex.base.dialog.PrintHelpDialog
import com.pelmebex.base.dialog.ScoreDialog
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.vm.PrintFinishVm
import com.pelmebex.dialog.CommonAskDialog
import dagger.hilt.android.AndroidEntryPoint
import com.pelmebex.base.config.BannerConfig
import com.pelmebex.base.config.FeatureConfig
import lib.app.base.config.ImUtils
import com.pelmebex.base.user.UserSession
import lib.app.base.observer.CancelPrintObserver
import lib.app.base.observer.OrderStateObserver
import shared.app.base.core.PageRouter
import app.common.base.wechat.WxShareHolder
import com.pelmebex.network.ApiClient
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import core.print.common.util.RouteNavigator
import support.rx.RxUtils
import lib.schema.operation.CancelPrintMutation
import lib.schema.operation.OrderStateQuery
import lib.schema.operation.input.CancelPrintInput
import lib.support.common.ext.AppExt
import javax.inject.Inject
import kotlinx.coroutines.delay

/**
 * 打印完成界面，包含打印动画与banner区域
 */
@AndroidEntryPoint
@Route(path = "/base/PrintFinishAct")
class PrintFinishAct : Hilt_PrintFinishAct<BaseActPrintFinishBinding>() {
    // 评分对话框
    @Inject
    lateinit var scoreDialog: ScoreDialog

    // 问题帮助手册
    @Inject
    lateinit var helpDialog: PrintHelpDialog

    /**
     * loadData first touches this dialog when it attaches the bottom-click listener, so the dialog
     * already exists when actionLeft fills its text and shows it.
     */
    private val cancelDialog by lazy {
        CommonAskDialog().apply {
            contentLayout = R.layout.base_dialog_text_tip
            negativeStringId = R.string.base_not_clear_print
            positiveStringId = R.string.base_clear_print
        }
    }

    /**
     * Only onPrintStateChanged shows this dialog, for state 3, with its text taken from
     * finishVm.failMsg.
     */
    private val resultDialog by lazy {
        CommonTipWithIconDialog().apply {
            contentLayout = R.layout.dlg_dialog_text_tip
        }
    }

    /**
     * The viewModels delegate scopes this to the activity, so the order data it holds outlives
     * configuration changes and every handler shares it.
     */
    private val finishVm by viewModels<PrintFinishVm>()

    override fun initResource(): Byte = 1

    override fun setLayoutId(): Int = R.layout.base_act_print_finish

    override fun loadData(savedInstanceState: Bundle?) {
        AbstractGrowingIO.getInstance().track("GIO_EVENT_ENTER_PRINT_FINISH_PAGE")
        val intent = intent
        // 1.注册消息监听
        finishVm.apiHelper
            .connect("user_token=${UserSession.authToken}", lifecycle, finishVm.socketListener)

        // 2.获取intent中传递来的参数
        finishVm.sn = intent.getStringExtra("key_order_sn")
        // When the intent has no feature extra, FeatureConfig.featureKey4DocA4 is used.
        finishVm.featureKey =
            intent.getStringExtra("key_doc_feature") ?: FeatureConfig.featureKey4DocA4
        finishVm.docPrintBean = intent.getParcelableExtra("print_key")
        // 记录偶数页码
        finishVm.docPrintBean?.apply {
            val sbf = StringBuilder()
            for (i in 1..sourcePages) {
                if (i % 2 == 0) {
                    sbf.append(i).append(",")
                }
            }
            // This cuts the trailing comma: sourcePages = 5 gives "2,4". With no even page the
            // result is empty.
            printNum = sbf.removeSuffix(",").toString()
            printUrl = ""
        }
        // The same isManualDoublePrint check decides whether goPrint opens the feed screen or just
        // finishes.
        if (finishVm.isManualDoublePrint()) {
            finishVm.actionRightText.set(finishVm.getString(R.string.base_continue_print_even))
        } else {
            finishVm.actionRightText.set(finishVm.getString(R.string.base_continue_print))
        }

        // 3.初始化界面控件
        mDataBind.vm = finishVm
        mDataBind.bannerView.setBannerKey(BannerConfig.bannerKey4PrintFinish)
        // The GIF is loaded with loadGif before any state arrives; onPrintStateChanged may reload
        // it later with loadGifOnce.
        GlideImageLoader.get().loadGif(
            this, finishVm.gifRes, mDataBind.printGifView
        )
        // 打印状态变化的响应
        finishVm.liveData.observe(this) { state: Int? ->
            onPrintStateChanged(state)
        }
        // onCancelConfirmed gets the dialog's boolean choice and dismisses the dialog whichever
        // way the choice goes.
        cancelDialog.setOnBottomClickListener { yes: Boolean ->
            onCancelConfirmed(
                yes
            )
        }
        // 4.获取当前订单的打印状态
        OrderStateQuery.builder()
        val query = OrderStateQuery()
        val observable = RxUtils.toObservable(finishVm.apolloApi.query(query))
        val client = ApiClient.getClient()
        // The state is mapped through PrintFinishVm.readFlag and handed to OrderStateObserver, and
        // the returned observer replaces finishVm.observerLog.
        finishVm.observerLog = AppExt.finishQuery(
            AppExt.wrapQuery(client, observable).map { PrintFinishVm.readFlag(it) }
        ).subscribeWith(OrderStateObserver(finishVm))

        // 5.延时处理评分弹窗
        processDelay(5000) {
            // 5.1评论弹窗
            if (!UserSession.isScoreShown(this@PrintFinishAct)) {
                // When the mini program can be launched, the whole block returns here, so both the
                // score dialog and the back-home label change below are skipped.
                if (ImUtils.canLaunchMiniProgram(this@PrintFinishAct)) {
                    return@processDelay
                }
                // The shown flag is written only when the dialog is dismissed, not when it is
                // shown.
                scoreDialog.setOnDismissListener {
                    UserSession.setScoreShown(this@PrintFinishAct, true)
                }
                scoreDialog.show(supportFragmentManager, "scoreDialog")
            }
            // 5.2 1秒后将左侧按钮文字改为返回首页
            if (ImUtils.shouldBackHome(this@PrintFinishAct)) {
                // delay is a suspending call, so this block runs in a coroutine, and the label
                // changes 1000 ms after the score check.
                delay(1000)
                finishVm.actionLeftText.set(getString(R.string.base_back_home))
            }
        }
    }

    /**
     * 点击业务返回键处理逻辑
     */
    override fun onBackPressed() {
        // A back press also reports RESULT_OK, and onBack routes here as well.
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 取消请求的ui响应
     */
    private fun onCancelConfirmed(yes: Boolean) {
        // A false choice sends no request and only dismisses the dialog.
        if (yes) {
            showLoading()
            // 请求取消当前订单的打印
            var orderSn = finishVm.sn
            // The second CancelPrintInput field stays absent, so the request leaves it out instead
            // of sending null.
            val absentValue = Input.absent<String>()
            // A null order number becomes an empty string, so the null check below passes and the
            // mutation goes out with an empty orderSn.
            if (orderSn == null) {
                orderSn = ""
            }
            Utils.__checkNotNull(orderSn, "orderSn == null")
            val input = CancelPrintInput(orderSn, absentValue)
            val builder = CancelPrintMutation.builder()
            builder.input = input
            Utils.__checkNotNull(input, "input == null")
            val mutation = CancelPrintMutation(builder.input)
            val observable = RxUtils.toObservable(finishVm.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            // The cancel observer replaces finishVm.observerLog, the same field that the state
            // query filled.
            finishVm.observerLog = AppExt.wrapMutation(client, observable)
                .subscribeWith(CancelPrintObserver(finishVm))
        }
        cancelDialog.dismiss()
    }

    /**
     * 对打印机状态做出响应:有打印异常时，作出ui响应
     */
    private fun onPrintStateChanged(state: Int?) {
        // Loading is hidden for every state, including null and values that no branch below
        // handles.
        hideLoading()
        when (state) {
            1 -> {
                when (finishVm.orderStateCode) {
                    1007, 1008, 1009 -> {
                        GlideImageLoader.get().loadGifOnce(
                            this,
                            finishVm.gifRes, mDataBind.printGifView
                        )
                    }
                    else -> {
                        GlideImageLoader.get().loadGif(
                            this,
                            finishVm.gifRes, mDataBind.printGifView
                        )
                    }
                }
            }
            // The failure text is set in the view listener when the dialog builds its view, so
            // failMsg is read at that moment and not now.
            3 -> {
                resultDialog.setIcon(R.mipmap.base_icon_activate_success)
                resultDialog.setGetViewListener {
                    setFailTip(it)
                }
                resultDialog.show(supportFragmentManager, "confirmDialog")
            }
        }
    }

    /**
     * 联系客服
     */
    fun goAnswer(view: View) {
        // Branch order matters: code 1009 opens the print history even if the mini program is
        // available, and only after that is the mini program tried before the web page.
        when {
            finishVm.orderStateCode == 1009 -> {
                AppExt.navigateTo("/personal/PrintHistoryAct")
            }
            ImUtils.canLaunchMiniProgram(this) -> {
                val api = WxShareHolder.getDefault()
                api.initApi()
                api.createRequest()
                // The guest page of the mini program is opened with source=app in its path.
                api.setPath("pages/package_account/guest/index?source=app")
                api.setProgramType()
                api.launch()
            }
            else -> {
                // 否则：打开客服网页
                PageRouter.openWebPage(
                    UserSession.customServiceUrl, getString(R.string.base_custom_center)
                )
            }
        }
    }

    /**
     * 取消打印
     */
    fun actionLeft(view: View) {
        // The button's role comes from its current text, so once loadData switches the label to
        // back-home, this handler navigates to the main screen instead of asking to cancel.
        if (mDataBind.actionLeftView.text.toString() == getString(R.string.base_cancel_print)) {
            cancelDialog.setGetViewListener {
                setCancelTips(it)
            }
            cancelDialog.show(supportFragmentManager, "cancelDialog")
        } else {
            // 跳转首页
            PageRouter.goPage("/lg/MainAct", false)
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 继续额外的打印业务
     */
    fun goPrint(view: View) {
        // 手动双面打印时跳转 TopBottomFeedTransAct
        if (finishVm.isManualDoublePrint()) {
            // onActivityResult handles request code 107 and opens the document print screen on
            // RESULT_OK.
            RouteNavigator.getInstance().build("/app/TopBottomFeedTransAct")
                .navigation(this, 107)
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    /**
     * 跳转打印记录
     */
    fun goPrintRecord(view: View) {
        AppExt.navigateTo("/personal/PrintHistoryAct")
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) when (requestCode) {
            // 手动双面打印，进入文档打印界面
            107 ->
                if (finishVm.isManualDoublePrint()) {
                    // side is set to 3 on the shared bean before it is passed on, and docPrintBean
                    // must not be null here because uiname is read with !!.
                    finishVm.docPrintBean?.side = 3
                    RouteNavigator.getInstance().build("/app/BasicDocPrintAct")
                        .withBoolean("key_boolean_type", true)
                        .withString("key_doc_feature", finishVm.featureKey)
                        .withString(
                            "key_resource_name",
                            finishVm.docPrintBean!!.uiname
                        )
                        .withParcelableArrayList(
                            "key_doc_print_bean", arrayListOf(finishVm.docPrintBean)
                        )
                        .navigation(this, 109)
                }
            // 109 is the document print screen opened above, and its OK result closes this screen
            // with OK as well.
            109 -> {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    fun onBack(view: View) {
        onBackPressed()
    }

    /**
     * 设置取消对话框的提示文字
     */
    private fun setCancelTips(view: View?) {
        // view is the dialog's content view; when it is null, or the id is missing, the text stays
        // unchanged.
        val textView = view?.findViewById<TextView>(R.id.base_tipdialog_content)
        textView?.text = mActivity?.getString(R.string.base_cancel_print_tips)
    }

    private fun setFailTip(view: View?) {
        // This reads the id from the dlg_dialog_text_tip layout that resultDialog uses, not from
        // the cancel dialog's layout.
        val textView = view?.findViewById<TextView>(R.id.dlg_tipdialog_content)
        textView?.text = finishVm.failMsg
    }

    override fun onDestroy() {
        // 移除打印状态的回调响应
        finishVm.liveData.removeObservers(this)
        super.onDestroy()
    }

    /**
     * 点击问题帮助
     * 常规问题
     */
    fun showHelpDialog(view: View) {
        // The injected dialog is shown with a null tag.
        helpDialog.show(supportFragmentManager, null)
    }
}
