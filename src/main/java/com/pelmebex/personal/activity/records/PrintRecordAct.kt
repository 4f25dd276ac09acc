/*
 * Shows a paged list of print records for one printer from the user's device list, and lets the
 * user switch printer, filter, delete, cancel, approve or reprint records. The initial load,
 * refresh and load-more go through PrintRecordsVm.loadRecords with a page size of 20. Results are
 * handled by handleBoxEvent, which listens on the "print_record_observer" event-bus channel; it
 * rebuilds or extends the adapter, or updates a single row by position. Row actions from the
 * adapter open one shared confirmation dialog, then send a GraphQL mutation through RxUtils and
 * store the subscription in the view model's observerLog. loadData must find at least one device
 * first; otherwise the screen closes before anything is wired.
 */
package com.pelmebex.personal.activity.records

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import lib.schema.operation.CancelPrintMutation
import com.api.graphql.DeletePrintRecordMutation
import com.api.graphql.PrintAgainMutation
import com.api.graphql.VerifyPrintMutation
import lib.schema.operation.input.CancelPrintInput
import com.api.graphql.input.DeletePrintRecordInput
import com.api.graphql.input.PrintAgainInput
import com.api.graphql.input.PrintOptionInput
import com.api.graphql.input.VerifyPrintInput
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.base.bus.EventBus
import shared.app.common.util.ChannelHelper as JdHelper
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.network.ApiClient
import com.app.personal.adapter.PrintRecordAdapter
import com.app.personal.databinding.PersonalActPrintRecordBinding
import com.app.personal.observer.ApprovalObserver
import lib.app.base.observer.CancelPrintObserver
import com.app.personal.observer.DeleteRecordObserver
import com.app.personal.observer.PrintAgainObserver
import com.app.personal.popup.PrinterPopWindow
import com.app.utils.ViewUtils
import com.velbedex.ec.type.VerifyActionEnum
import com.pelmebex.base.base.BaseViewModel
import com.velbedex.personal.bean.BoxEventBean
import com.pelmebex.datasql.bean.PrintRecordBean
import com.pelmebex.beauty.StateImageView
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.personal.R
import com.pelmebex.personal.viewmodel.AccountSetVm
import com.velbedex.personal.viewmodel.PrintRecordsVm
import support.rx.RxUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

/**
 * Hilt fills the injected adapter, and ARouter can open this screen by its route path.
 */
@AndroidEntryPoint
@Route(path = "/personal/PrintHistoryAct")
class PrintRecordAct : Hilt_PrintRecordAct<PersonalActPrintRecordBinding>() {

    /**
     * The one adapter used for every list update; handleBoxEvent edits its dataList directly and
     * relies on positions matching what the observers were given.
     */
    @Inject
    lateinit var adapter: PrintRecordAdapter

    /**
     * 1-based page index: refresh and filter changes set it back to 1, and only onLoadMore
     * increases it. handleBoxEvent compares the row count against page * 20 to decide whether more
     * data exists.
     */
    var page = 1

    private val mPrintRecordVm: PrintRecordsVm by viewModels()
    private val accountSetVm: AccountSetVm by viewModels()

    /**
     * One dialog shared by the cancel, delete and print-again flows; each flow resets the positive
     * label, view listener and bottom listener before showing it, so the last setup replaces the
     * previous one.
     */
    private val askDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
            setNegativeStringId(R.string.base_cancle)
        }
    }

    private val permissionDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
            setNegativeStringId(R.string.base_cancle)
            setPositiveStringId(R.string.personal_historyact_permission)
            setGetViewListener { v ->
                val tips = v.findViewById<TextView>(R.id.base_tipdialog_content)
                tips?.gravity = Gravity.START
                tips?.setText(R.string.personal_historyact_permission_hint)
            }
            setOnBottomClickListener {
                dismiss()
                if (it) {
                    showLoading()
                    setLoadingText(R.string.personal_permission_set_act_open_permission)
                    accountSetVm.setFilePermission(true) {
                        hideLoading()
                    }
                }
            }
        }
    }

    /**
     * Built lazily on the first onPopClick, so the selected sn, printer list and height are read
     * only once, at that moment.
     */
    private val mPopWindow by lazy {
        PrinterPopWindow(this).apply {
            setOnPopItemClickListener {
                dismiss()
                mPrintRecordVm.dispose()
                // On a pick, the device, name, admin flag, logo and filter visibility are all
                // updated first, so the reload below runs with the new device's settings.
                it?.also { p ->
                    mPrintRecordVm.device = p
                    mPrintRecordVm.showDeviceName.set(p.name)
                    mDataBind.admin = mPrintRecordVm.device?.admin == 1
                    adapter.setMeAdmin(mDataBind.admin == true)
                    mPrintRecordVm.loadLogo(this@PrintRecordAct, mDataBind.personalPrintRecordActLogo)
                    if (mPrintRecordVm.device?.admin == 1) {
                        mDataBind.appCheck.visibility = View.VISIBLE
                    }else{
                        // If the box was checked, unchecking it fires onFilterChanged, which loads
                        // page 1 at once; the autoRefresh below then triggers onRefresh as well.
                        mDataBind.appCheck.isChecked = false
                        mDataBind.appCheck.visibility = View.GONE
                    }
                    mDataBind.smart.autoRefresh(200)
                }
            }
            // Runs on any dismissal, including a tap outside, so the tag returns to CHECKED and
            // the next onPopClick opens the popup again.
            setOnDismissListener {
                mDataBind.tag.setState(StateImageView.State.CHECKED)
            }

            selectSn = mPrintRecordVm.device?.sn

            val y = mDataBind.rvtv.top + resources.getDimensionPixelSize(R.dimen.dp_12)

            val devices = UserSession.mDeviceList
            printers = devices
            printerAdapter?.mPrinters = devices
            printerAdapter?.mSelectSn = selectSn
            ViewUtils.bindAdapter(listView, printerAdapter, 2)

            setHeight(-1 - y)
            printerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Branches on event.eventTag; events come in through the lifecycle-bound observer registered
     * in loadData, and tags not listed here are ignored.
     */
    fun handleBoxEvent(event: BoxEventBean) {
        when (event.eventTag) {
            // Replaces the list with the view model's records. Example: 15 rows gives 20 > 15, so
            // row 14 is marked last and load-more is shut off; 20 rows leaves load-more open.
            70 -> {
                //第一筆
                mDataBind.smart.finishRefresh()
                adapter.setData(mPrintRecordVm.records)
                val size = adapter.data?.size ?: 0
                if (20 > size) {
                    if (size > 0) adapter.data!![size - 1].setLastRecord(true)
                    mDataBind.smart.finishLoadMoreWithNoMoreData()
                }
                // An empty result shows the empty state and also ends load-more, since 20 > 0.
                mDataBind.setEmpty(size == 0)
            }

            // Clears all rows and shows the empty state without reading the view model's records.
            71 -> {
                //无
                adapter.dataList.clear()
                adapter.notifyDataSetChanged()
                mDataBind.smart.finishRefresh()
                mDataBind.setEmpty(true)
            }

            // Appends the records, then checks against the pages requested so far. Example: page 2
            // with 35 total rows gives 35 < 40, so the last row is marked and no more pages are
            // requested.
            72 -> {
                //加载更多
                mDataBind.smart.finishLoadMore()
                adapter.setDataAll(mPrintRecordVm.records)
                val size = adapter.data?.size ?: 0
                if (size < page * 20) {
                    if (size > 0) adapter.data!![size - 1].setLastRecord(true)
                    mDataBind.smart.finishLoadMoreWithNoMoreData()
                }
            }

            // Only ends the load-more spinner; the list is left as it was.
            73 -> {
                mDataBind.smart.finishLoadMore()
            }

            // The bounds check skips the row refresh when the list shrank after the request
            // started, for example because of a refresh. The success tip shows either way.
            74 -> {//允许申请成功
                hideLoading()
                event.position.takeIf { it < adapter.dataList.size }?.apply {
                    adapter.notifyItemChanged(this)
                }
                tipYes(R.string.personal_historydetailact_approval_success, false)
            }

            75 -> {
                hideLoading()
                // Shows the error message carried by the event.
                tipSad(event.errorMsg, true)
            }

            76 -> {
                hideLoading()
                // Example: 5 rows, removing position 1 leaves 4, so rows 1 to 3 are rebound and
                // their positions stay current for later listener calls. Removing the last row
                // skips the range update, because position then equals the new size.
                val position = event.position
                if (position < adapter.dataList.size) {
                    adapter.dataList.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    if (position != adapter.dataList.size) {
                        adapter.notifyItemRangeChanged(position, adapter.dataList.size - position)
                    }
                    // When the last row goes, a full refresh is sent as well.
                    if (adapter.dataList.size == 0) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            // Same bounds guard as the approval branch, with the cancel success text.
            77 -> {
                hideLoading()
                event.position.takeIf { it < adapter.dataList.size }?.apply {
                    adapter.notifyItemChanged(this)
                }
                tipYes(R.string.personal_historydetailact_cancel_success, false)
            }
        }
    }


    /**
     * Hides the empty state and loads page 1 as a replacement load, passing the current filter box
     * state.
     */
    fun onRefresh(refreshLayout: RefreshLayout) {
        mDataBind.setEmpty(false)
        page = 1
        mPrintRecordVm.loadRecords(page, 20, true, mDataBind.appCheck.isChecked)
    }

    /**
     * Requests another page only when the current one came back full. Example: page 2 with 40 rows
     * gives 40, which is not > 40, so page 3 is loaded; with 37 rows it just stops the spinner.
     */
    fun onLoadMore(refreshLayout: RefreshLayout) {
        val i = page * 20
        val size = adapter.data?.size ?: 0
        if (i > size) {
            mDataBind.smart.finishLoadMore()
        } else {
            ++page
            mPrintRecordVm.loadRecords(page, 20, false, mDataBind.appCheck.isChecked)
        }
    }

    /**
     * Uses the new isChecked value directly and reloads from page 1.
     */
    fun onFilterChanged(buttonView: CompoundButton, isChecked: Boolean) {
        mDataBind.setEmpty(false)
        page = 1
        mPrintRecordVm.loadRecords(page, 20, true, isChecked)
    }

    fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * A checked tag means the popup is closed: opening sets it to UNCHECKED and drops the popup
     * 12dp below the device name, aligned to the end.
     */
    fun onPopClick(view: View) {
        if (mDataBind.tag.isChecked) {
            mDataBind.tag.setState(StateImageView.State.UNCHECKED)
            mPopWindow
                .showAsDropDown(
                    mDataBind.tvDevice,
                    0,
                    resources.getDimensionPixelSize(R.dimen.dp_12),
                    Gravity.END
                )
        } else {
            mDataBind.tag.setState(StateImageView.State.CHECKED)
            mPopWindow.dismiss()
        }
    }


    /**
     * Reconfigures the shared dialog for cancelling; the position is kept so the result can update
     * that row.
     */
    fun showCancelPrintDialog(bean: PrintRecordBean, position: Int) {
        askDialog.apply {
            setPositiveStringId(R.string.base_ok)
            setGetViewListener {
                setCancelPrintTips(it)
            }
            setOnBottomClickListener {
                onCancelPrintConfirmed(bean, position, it)
            }
            show(supportFragmentManager, null)
        }
    }

    /**
     * A record counts as finished when its state is "finished" or "printed", ignoring case; a null
     * or empty state counts as unfinished. Finished records get the OK label, the others the
     * alternate button text.
     */
    fun showDeleteDialog(bean: PrintRecordBean, position: Int) {
        val state = bean.state
        val isFinished = !TextUtils.isEmpty(state) &&
            (state!!.lowercase(Locale.ROOT) == "finished"
                || state.lowercase(Locale.ROOT) == "printed")
        askDialog.apply {
            if (isFinished) setPositiveStringId(R.string.base_ok) else setPositiveStringId(R.string.personal_historyact_dialog_button)
            setGetViewListener {
                setDeleteTips(bean, it)
            }
            setOnBottomClickListener { isConfirmed ->
                onDeleteConfirmed(bean, position, isConfirmed)
            }
            show(supportFragmentManager, null)
        }

    }

    /**
     * Fills the dialog body when the view is ready; a null view or missing TextView leaves it
     * unchanged.
     */
    private fun setCancelPrintTips(view: View?) {
        val tips = view?.findViewById<TextView>(R.id.base_tipdialog_content)
        tips?.setText(getString(R.string.base_cancel_print_tips))
    }

    /**
     * The dialog closes whatever the choice; only a confirm sends the request. A null sn throws
     * before any network call. The new subscription replaces observerLog, and CancelPrintObserver
     * gets the row position.
     */
    fun onCancelPrintConfirmed(bean: PrintRecordBean, position: Int, isConfirmed: Boolean) {
        askDialog.dismiss()
        if (isConfirmed) {
            showLoading()
            setLoadingText(R.string.personal_historyact_cancel_toast)
            val recordVm = mPrintRecordVm
            val orderSn = bean.sn
            Utils.__checkNotNull(orderSn, "orderSn == null")
            val input = CancelPrintInput(orderSn, Input.absent())
            Utils.__checkNotNull(input, "input == null")
            val mutation = CancelPrintMutation(input)
            val observable = RxUtils.toObservable(recordVm.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            recordVm.observerLog = RxUtils.applyCookieCheckSchedulers(RxUtils.applyNewWorkThreadSchedulers(client, observable))
                .subscribeWith(CancelPrintObserver(recordVm, position))
        }
    }

    /**
     * Uses the same finished test as showDeleteDialog, so the body text matches the button label
     * chosen there.
     */
    fun setDeleteTips(bean: PrintRecordBean, view: View?) {
        val tips = view?.findViewById<TextView>(R.id.base_tipdialog_content)
        tips?.let {
            val state = bean.state
            val isFinished = !TextUtils.isEmpty(state) &&
                (state!!.lowercase(Locale.ROOT) == "finished"
                    || state.lowercase(Locale.ROOT) == "printed")
            if (isFinished)
                tips.text = getString(R.string.personal_historyact_dialog_del)
            else
                tips.text = getString(R.string.personal_historyact_dialog_del2)
        }
    }

    /**
     * The dialog closes first; a cancel does nothing more.
     */
    fun onDeleteConfirmed(bean: PrintRecordBean, position: Int, isConfirmed: Boolean) {
        askDialog.dismiss()

        if (isConfirmed) {
            val state = bean.state
            val isFinished = !TextUtils.isEmpty(state) &&
                (state!!.lowercase(Locale.ROOT) == "finished"
                    || state.lowercase(Locale.ROOT) == "printed")
            // Finished records are deleted on the server. Each response passes through
            // checkDeleteResult before DeleteRecordObserver, which gets the row position.
            if (isFinished) {
                showLoading()
                setLoadingText(R.string.personal_historyact_del_toast)
                val recordVm = mPrintRecordVm
                val sn = bean.sn
                Utils.__checkNotNull(sn, "sn == null")
                val input = DeletePrintRecordInput(sn, Input.absent())
                Utils.__checkNotNull(input, "input == null")
                val mutation = DeletePrintRecordMutation(input)
                val observable = RxUtils.toObservable(recordVm.apolloApi.mutate(mutation))
                val client = ApiClient.getClient()
                recordVm.observerLog = RxUtils.applyCookieCheckSchedulers(RxUtils.applyNewWorkThreadSchedulers(client, observable)
                    .map { recordVm.checkDeleteResult(it) })
                    .subscribeWith(DeleteRecordObserver(recordVm, position))
            } else {
                // unfinished orders open the tutorial on how to delete them
                ARouter.getInstance().build("/base/CommonTutorialAct")
                    .withString(
                        "tutor_title",
                        getString(R.string.personal_historyact_del_title)
                    )
                    .withString(
                        "tutor_resource",
                        "https://assets.example/app/image/personal/personal_del_order.png"
                    )
                    .navigation()
            }
        }
    }

    /**
     * Fills the dialog body with the print-again hint.
     */
    fun setPrintAgainTips(view: View?) {
        val tips = view?.findViewById<TextView>(R.id.base_tipdialog_content)
        tips?.setText(getString(R.string.personal_historyact_print_again_hint))
    }

    /**
     * The printer sn comes from UserSession.currentPrinter, not from the device chosen in this
     * screen. With no current printer, a null sn is passed to Input.fromNullable.
     */
    fun onPrintAgainConfirmed(bean: PrintRecordBean, isConfirmed: Boolean) {
        askDialog.dismiss()
        if (isConfirmed) {
            showLoading()
            setLoadingText(R.string.personal_historydetailact_commit_again)
            val recordVm = mPrintRecordVm
            val printer = UserSession.currentPrinter
            val option = PrintOptionInput(
                Input.absent(),
                Input.fromNullable(printer?.sn),
                Input.absent(),
                Input.absent(),
                Input.absent()
            )
            val input = PrintAgainInput(
                Input.fromNullable(bean.sn),
                Input.absent(),
                Input.fromNullable(option),
                Input.absent()
            )
            Utils.__checkNotNull(input, "input == null")
            val mutation = PrintAgainMutation(input)
            val observable = RxUtils.toObservable(recordVm.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            recordVm.observerLog = RxUtils.applyCookieCheckSchedulers(RxUtils.applyNewWorkThreadSchedulers(client, observable))
                .subscribeWith(PrintAgainObserver(::onPrintAgainResult))
        }
    }

    /**
     * Only hides the loading view.
     */
    fun onPrintAgainResult(isSuccess: Boolean) {
        hideLoading()
    }

    /**
     * Picks the first device as the default. With no devices it shows a tip and leaves, so nothing
     * below runs.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        val devices = UserSession.mDeviceList
        val isDeviceEmpty: Boolean
        if (devices.isNullOrEmpty()) {
            isDeviceEmpty = true
        } else {
            val device = UserSession.mDeviceList?.get(0)
            mPrintRecordVm.device = device
            mPrintRecordVm.showDeviceName.set(device?.name)
            isDeviceEmpty = false
        }
        if (isDeviceEmpty) {
            tip(getString(R.string.personal_historyact_device_empty))
            onBackPressed()
            return
        }

        // The bus observer is registered before autoRefresh, so the results of the first load are
        // received.
        val eventBus = EventBus.getDefault().with("print_record_observer", BoxEventBean::class.java)
        eventBus.observe(this, ::handleBoxEvent)

        // The flag is read again below and in onResume to choose the title colours, the delete
        // icon and the permission state.
        mDataBind.setIsJd(JdHelper.isJd(this))
        mDataBind.recordVm = mPrintRecordVm
        // The admin flag is true only when the device's admin field equals 1, and the adapter is
        // told the same value.
        mDataBind.admin = mPrintRecordVm.device?.admin == 1
        adapter.setMeAdmin(mDataBind.admin == true)

        mDataBind.personalPrintRecordActTitle.tvTitle.setText(R.string.personal_print_record)
        mDataBind.personalPrintRecordActTitle.ivBack.setOnClickListener(::onBackClick)
        mPrintRecordVm.loadLogo(this, mDataBind.personalPrintRecordActLogo)
        if (JdHelper.isJd(this)) {
            mDataBind.personalPrintRecordActTitle.ivBackArrow.setImageResource(R.mipmap.base_icon_arrow_left_white)
            mDataBind.personalPrintRecordActTitle.tvTitle.setTextColor(ContextCompat.getColor(this, R.color.base_white))
            mDataBind.btnDel.setImageResource(R.mipmap.personal_img_del_print_record_jd)
        } else {
            mDataBind.btnDel.setImageResource(R.mipmap.personal_img_del_print_record)
        }
        mDataBind.tvDevice.setOnClickListener(::onPopClick)

        val layoutManager = LinearLayoutManager(this)
        mDataBind.recycler.layoutManager = layoutManager
        // Adds 10 units of space between rows; the paint is set to the transparent colour.
        mDataBind.recycler.addItemDecoration(LinearItemDecoration(this).apply {
            setSpace(10)
            paint.setColor(ContextCompat.getColor(this@PrintRecordAct, R.color.base_transparent))
        })
        mDataBind.recycler.adapter = adapter
        // Passes the KEY_ACT_TYPE intent extra to the adapter, defaulting to false.
        adapter.setFromFeedback(intent.getBooleanExtra("KEY_ACT_TYPE", false))
        // The adapter's flag chooses the flow: true opens the delete dialog, false opens the
        // cancel dialog.
        adapter.setOnDelRecordListener { bean, position, isDelete ->
            if (isDelete) {
                showDeleteDialog(bean, position)
            } else {
                showCancelPrintDialog(bean, position)
            }
        }
        // Approve or reject is sent without a confirmation dialog. Each response is passed through
        // applyAuditResult with the agree flag and the record before ApprovalObserver gets the row
        // position.
        adapter.setOnApprovalRecordListener { data, position, agree ->
            showLoading()
            setLoadingText(R.string.personal_historydetailact_commit_approval)
            //审批
            val recordVm = mPrintRecordVm
            val orderSn = data.sn
            val action = if (agree) VerifyActionEnum.PASS else VerifyActionEnum.REJECT
            Utils.__checkNotNull(orderSn, "orderSn == null")
            Utils.__checkNotNull(action, "action == null")
            val input = VerifyPrintInput(orderSn, action, Input.absent())
            Utils.__checkNotNull(input, "voi == null")
            val mutation = VerifyPrintMutation(input)
            val observable = RxUtils.toObservable(recordVm.apolloApi.mutate(mutation))
            val client = ApiClient.getClient()
            recordVm.observerLog = RxUtils.applyCookieCheckSchedulers(
                RxUtils.applyNewWorkThreadSchedulers(client, observable)
                    .map { recordVm.applyAuditResult(agree, data, it) }
            ).subscribeWith(ApprovalObserver(recordVm, position))
        }
        // Reprinting confirms through the shared dialog; the row position is ignored.
        adapter.setOnPrintListener { bean, _ ->
            askDialog.apply {
                setPositiveStringId(R.string.base_ok)
                setGetViewListener {
                    setPrintAgainTips(it)
                }
                setOnBottomClickListener {
                    onPrintAgainConfirmed(bean, it)
                }
                show(supportFragmentManager, null)
            }
        }
        // The chosen record is returned to the caller as a serializable extra.
        adapter.setOnPickerListener { t, _ ->
            setResult(RESULT_OK, Intent().apply {
                putExtra("key_serializable_bean", t)
            })
            finish()
        }

        // autoRefresh(200) starts the first load through onRefresh after a 200 ms delay.
        mDataBind.smart.setOnRefreshListener(this::onRefresh)
        mDataBind.smart.setOnLoadMoreListener(this::onLoadMore)
        mDataBind.smart.autoRefresh(200)

        // The filter box is visible only for admin devices, matching the rule used when switching
        // printer.
        mDataBind.appCheck.visibility =
            if (mPrintRecordVm.device?.admin == 1) View.VISIBLE else View.GONE

        // Attached last, so setting the box up above does not trigger a load.
        mDataBind.appCheck.setOnCheckedChangeListener(this::onFilterChanged)
    }

    /**
     * Only the records view model is returned here; accountSetVm is not in the list.
     */
    override fun loadViewModels(): ArrayList<out BaseViewModel> {
        return arrayListOf<BaseViewModel>(mPrintRecordVm)
    }

    override fun setLayoutId() = R.layout.personal_act_print_record

    override fun setTopView(): View = mDataBind.personalPrintRecordActTitle.baseTitleRoot

    /**
     * Removes the bus channel before the base teardown.
     */
    override fun onDestroy() {
        val eventBus = EventBus.getDefault()
        eventBus.remove("print_record_observer")
        super.onDestroy()
    }

    /**
     * Runs again every time the screen returns, for example after the PermissionSetAct route, so
     * the permission state follows the current user info; a null user or flag counts as no
     * permission.
     */
    override fun onResume() {
        super.onResume()
        if (JdHelper.isJd(this)) {
            mDataBind.hadPermission = true
        } else {
            mDataBind.hadPermission =
                UserSession.userInfo?.hasReadFilePermission == true
        }
    }

    fun openPermission(view: View){
        ARouter.getInstance().build("/personal/PermissionSetAct").navigation()
    }

}
