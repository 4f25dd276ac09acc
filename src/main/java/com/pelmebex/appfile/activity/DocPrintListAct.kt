/*
 * Hosts the document print list: it reads the feature key and invoice flag from the launching
 * intent, builds the list with its adapter, and opens the printer-settings, source-chooser and
 * paper-tip dialogs. Row callbacks go to DocPrintListVm, which converts a document to PDF when
 * needed before it is previewed or configured. Files picked from other sources come back through
 * view-model LiveData or onActivityResult and are added to listVm. Submitting shows the paper tip,
 * then hands the adapter's rows to DocPrintVm.commitFile. The adapter's row count caps the list at
 * ten entries.
 */
package com.pelmebex.appfile.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.appfile.R
import com.pelmebex.appfile.adapter.DocPrintListAdapter
import com.pelmebex.appfile.databinding.AppActDocprintlistBinding
import com.pelmebex.appfile.viewmodel.DocConvertVm
import com.pelmebex.appfile.viewmodel.DocPrintListVm
import com.velbedex.home.viewmodel.DocPrintVm
import com.pelmebex.appfile.viewmodel.InvoicePrintVm
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.config.FeatureConfig
import com.pelmebex.base.dialog.ChooseDocDialog
import com.pelmebex.base.dialog.PlacePaperTipDialog
import com.pelmebex.base.dialog.PrinterSetDialog
import com.pelmebex.base.dialog.pop.PopPrintDialog
import com.pelmebex.base.router.ActivityStarter
import com.pelmebex.base.view.decoration.LinearItemDecoration
import com.pelmebex.base.util.FileAccessUtils
import com.pelmebex.base.vm.DeviceSetVm
import com.pelmebex.common.log.Logger2
import core.print.base.thread.ThreadPoolManager
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.home.viewmodel.DocAppsVm
import com.pelmebex.home.viewmodel.WxFilesVm
import com.pelmebex.imagepicker.ImagePicker
import com.pelmebex.imagepicker.ui.ImageGridActivity
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject

/**
 * 文档打印列表界面
 * 包含：文档列表（删除、更新、预览）、打印设置、继续选择、提交打印
 */
@Route(path = "/app/DocPrintListAct")
@AndroidEntryPoint
class DocPrintListAct : Hilt_DocPrintListAct<AppActDocprintlistBinding>() {

    /**
     * Result launcher under request code 11; its callback reopens the same app-folder browser that
     * choice 3 of onType opens when access is already granted.
     */
    private val launcher = registerResultLauncher(11) {
        docAppsVm.openAppDocs(this, getString(R.string.base_doclibact_qq_file), "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "/app/DocGuideQqAct", chooseNum)
    }
    private val listVm by viewModels<DocPrintListVm>()
    private val mViewModel by viewModels<DocPrintVm>()
    private val docConvertVm by viewModels<DocConvertVm>()
    private val deviceSetVm by viewModels<DeviceSetVm>()
    private val docAppsVm by viewModels<DocAppsVm>()
    private val wxFilesVm by viewModels<WxFilesVm>()
    private val invoiceVm by viewModels<InvoicePrintVm>()

    @Inject
    lateinit var pop: PopPrintDialog

    @Inject
    lateinit var printerDialog: PrinterSetDialog

    @Inject
    lateinit var chooseDocDialog: ChooseDocDialog

    @Inject
    lateinit var paperDialog: PlacePaperTipDialog
    /**
     * Prompt shown by onSaveSet when rows already exist, using the shared text-tip layout with a
     * type tip message.
     */
    private val hintDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setNegativeStringId(R.string.base_think_later)
            setPositiveStringId(R.string.base_sure)
            setShowIcon(true)
            setGetViewListener { holder, _ ->
                holder?.setText(R.id.tv_tip, R.string.app_docprintlistact_type_tip)
            }
        }
    }
    /**
     * Kept as a field so chooseNum, dataSize, commitPrint and onBackPressed can read the current
     * rows outside the RecyclerView setup.
     */
    var adapter: DocPrintListAdapter? = null
    /**
     * Exit prompt offering continue-print or cancel-print, with the secondary message line hidden.
     */
    private val askDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
            setPositiveStringId(R.string.base_continue_print)
            setNegativeStringId(R.string.base_cancel_print)
            setGetViewListener { holder, _ ->
                holder?.setText(R.id.tv_tip, R.string.app_docprintlistact_exit_tip)
                holder?.setGone(R.id.tv_msg)
            }
        }
    }

    override fun setLayoutId() = R.layout.app_act_docprintlist
    /**
     * Only these two view models are handed to the base class; the others are used only in this
     * class.
     */
    override fun loadViewModels() = arrayListOf(mViewModel, docConvertVm)
    override fun initResource(): Byte = 1

    override fun loadData(savedInstanceState: Bundle?) {
        mDataBind.appDocprintlistactTop.baseTitleTv.setText(R.string.app_docprintlistact_title)
        mDataBind.appDocprintlistactTop.baseTitleBack.setOnClickListener {
            finish()
        }
        mDataBind.appDocprintlistactTop.baseTitleRlRightTp.visibility = View.VISIBLE
        mDataBind.appDocprintlistactTop.baseTitleIvSet.setImageResource(R.mipmap.base_icon_doc_set)
        mDataBind.appDocprintlistactTop.baseTitleIvMore.setImageResource(R.mipmap.base_icon_more_circle)
        // The set icon opens printer settings; its listeners are attached below, before doWork
        // runs.
        mDataBind.appDocprintlistactTop.baseTitleIvSet.setOnClickListener {        // 打印机设置
            printerDialog.show(supportFragmentManager, null)
        }
        mDataBind.appDocprintlistactTop.baseTitleIvMore.setOnClickListener {
            (this@DocPrintListAct).printDoc(it)
        }
        printerDialog.setOnColorSetListener { id, color ->
            deviceSetVm.switchPrintColor(id, color)
        }
        printerDialog.setOnOrderSetListener { id, order ->
            deviceSetVm.switchPrintOrder(id, order)
        }
        // Saving settings goes through onSaveSet, so a non-empty list gets a prompt before the
        // dialog closes.
        printerDialog.setOnSaveSetListener(::onSaveSet)
        wxFilesVm.prepare()
        doWork(intent)
    }

    private fun onSaveSet() {
        // With an empty list the dialog closes straight away; otherwise it closes only when a
        // bottom button of the hint is clicked.
        if (dataSize > 0) {
            hintDialog.setOnBottomClickListener { printerDialog.dismiss() }
            hintDialog.show(supportFragmentManager, null)
        } else {
            printerDialog.dismiss()
        }
    }

    private fun doWork(intent: Intent) {
        val feature = intent.getStringExtra("key_doc_feature")
        // A missing "key_doc_feature" extra falls back to the A4 document feature; listVm.feature
        // must be set before mViewModel.setFeature copies it below.
        listVm.feature = feature ?: FeatureConfig.featureKey4DocA4
        // The invoice flag defaults to false; it is passed to the adapter and makes source choice
        // 2 open the image picker instead of local documents.
        listVm.printInvoice = intent.getBooleanExtra("key_invoice", false)
        Logger2.log("DocPrintListVm extractData isPrintInvoice=${listVm.printInvoice}")
        docAppsVm.setFrom1(true)
        mViewModel.initLiveData()
        mViewModel.setFeature(listVm.feature)
        mDataBind.setSize(1)
        //列表显示
        mDataBind.appDocprintlistactRv.apply {
            val mLayoutManager = LinearLayoutManager(context)
            val dividerItemH = LinearItemDecoration(context)
            // A 20-unit transparent divider gives spacing between rows without drawing a visible
            // line.
            dividerItemH.setDividerHeight(20)
            dividerItemH.paint.color = ContextCompat.getColor(context, R.color.base_transparent)
            layoutManager = mLayoutManager
            addItemDecoration(dividerItemH)
            adapter = DocPrintListAdapter(this@DocPrintListAct, listVm.printInvoice).apply {
                // Stores the same adapter in the activity field so the row-count getters see it.
                this@DocPrintListAct.adapter = this
                //列表更新Item
                setOnItemUpdateListener {
                    listVm.updateItem(it)
                }
                setItemRemoveListener { data, position ->
                    listVm.removeItemData(data, position)
                }
                // Records which row was chosen and whether it was opened for settings (isSet) or
                // preview, so openSelectedDoc and result 108 can use it later.
                setOnFileOptionListener { data, position: Int, isSet: Boolean ->
                    listVm.mSelectDoc = data
                    listVm.mSelectItemPosition = position
                    listVm.setDoc = isSet
                    // Large files are used from their own path, and other files need a non-empty
                    // convertPath; in both cases the file must exist. For example, a small file
                    // with an empty convertPath skips the existence check and is converted.
                    if ((!TextUtils.isEmpty(data.convertPath) || DocPrintBean.isLargeFile(data)) && File(if (DocPrintBean.isLargeFile(data)) data.path else data.convertPath).exists()) {
                        openSelectedDoc()
                    } else {
                        showLoading()
                        setLoadingText(R.string.app_docprintlistact_convert_loading)
                        // Conversion runs behind a loading dialog.
                        listVm.convertDoc2Pdf(data, docConvertVm)
                    }
                }
            }
        }

        //事件通知
        EventBus.getDefault().with("docprint_list_observer", PrintEventBean::class.java).observe(this, {
            when (it.id) {
                // Event id 101 on the list channel reloads the list.
                101 -> {
                    listVm.loadPrintList()
                }
            }
        })
        EventBus.getDefault().with("deviceset_observer", PrintEventBean::class.java).observe(this, { event ->
            when (event.id) {
                101 -> {
                    // Event id 101 on the device channel shows its string content inside the
                    // document message; events with no content show nothing.
                    event.content<String>()?.also { message ->
                        tip(getString(R.string.base_docprintlistact_document, message))
                    }
                }
            }
        })
        wxFilesVm.wxFileLiveData.observe(this, {
            listVm.addFiles(it)
        })
        // The print popup appears only for entries that have no jumpUrl.
        docAppsVm.docHomeLiveData.observe(this, {
            if (TextUtils.isEmpty(it.jumpUrl)) {
                pop.show(supportFragmentManager, it)
            }
        })
        invoiceVm.invoiceLiveData.observe(this, {
            // A first value of 1 adds the converted invoice with the picker's root path; 2 shows
            // the second value as a tip message.
            when (it.first) {
                1 -> {
                    listVm.addInvoice(it.second, invoiceVm.viewRootPath)
                }
                2 -> {
                    tip(it.second, false)
                }
            }
        })
        // Runs last, after the adapter and every observer are in place.
        listVm.loadPrintList()
    }

    fun continueSelect(view: View?) {
        // Ten rows is the limit, so whenever the chooser opens chooseNum is at least 1.
        if (dataSize >= 10) {
            tip(getString(R.string.app_docprintlistact_select_max))
            return
        }
        chooseDocDialog.setOnTypeClickListener(::onType)
        chooseDocDialog.show(supportFragmentManager, null)
    }

    /**
     * Choice codes from the chooser: 1 chat files, 2 images or local documents, 3, 4 and 7 app
     * download folders, 5 a guide page; any other code only closes the dialog.
     */
    private fun onType(type: Int) {
        when (type) {
            1 -> {
                wxFilesVm.chooseWxFiles(chooseNum)
            }
            2 -> {
                if (listVm.printInvoice) {
                    ImagePicker.getInstance().setSelectLimit(chooseNum)
                    val starter = ActivityStarter(this)
                    starter.target(ImageGridActivity::class.java)
                    starter.startForResult(103)
                } else {
                    docAppsVm.openLocalDocs(this)
                }
            }
            3 -> {
                if (!FileAccessUtils.canAccessQqFiles(mContext)) {
                    // Without folder access a tip dialog is shown, and onType is handed to it as
                    // the callback.
                    docAppsVm.showQqTipDialog(supportFragmentManager, ::onType)
                } else {
                    docAppsVm.openAppDocs(this, getString(R.string.base_doclibact_qq_file), "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv", "/app/DocGuideQqAct", chooseNum)
                }
            }
            4 -> {
                docAppsVm.openAppDocs(this, getString(R.string.base_doclibact_ding_file), "DingTalk", "/app/DocGuideDingAct", chooseNum)
            }
            5 -> {
                ARouter.getInstance().build("/app/DocGuideWpsAct").navigation()
            }
            7 -> {
                docAppsVm.openAppDocs(this, getString(R.string.base_doclibact_email_file), "Download/QQMail", "/app/DocGuideEmailAct", chooseNum)
            }
        }
        chooseDocDialog.dismiss()
    }

    /**
     * Remaining slots under the ten-row limit; for example, with 7 rows, 3 more files may be
     * chosen.
     */
    private val chooseNum get() = 10 - (adapter?.data?.size ?: 0)
    private val dataSize get() = adapter?.data?.size ?: 0

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Code 101 reloads the list whatever the result code is.
            101 -> listVm.loadPrintList()
            103 -> {
                // Images picked under code 103 are turned into a PDF; the outcome comes back
                // through invoiceLiveData.
                showLoading()
                setLoadingText(R.string.app_common_pic_convert_pdf)
                invoiceVm.convertPicToPdf(data)
            }
            124 -> {
                if (Activity.RESULT_OK != resultCode) {
                    return
                }
                commitPrint()
            }
            108 -> {
                if (Activity.RESULT_OK != resultCode) {
                    return
                }
                // Code 108 is the result of the settings screen opened by openSelectedDoc; a
                // result without a "print_key" bean is ignored.
                val bundle = data?.getParcelableExtra<DocPrintBean>("print_key") ?: return
                // Copies the returned print options onto the selected document, then redraws only
                // that row.
                listVm.mSelectDoc?.apply {
                    copies = bundle.copies
                    rangetype = bundle.rangetype
                    rangestart = bundle.rangestart
                    rangeend = bundle.rangeend
                    color = bundle.color
                    side = bundle.side
                    fix = bundle.fix
                    scale = bundle.scale
                }
                adapter?.updateItem(listVm.mSelectItemPosition)
            }
            109 -> onBackPressed()
            else -> {
                // Any other request code is passed to DocAppsVm to handle file picks from other
                // sources.
                docAppsVm.handleResult(this, requestCode, resultCode, data)
            }
        }
    }

    fun commitPrint() {
        showLoading()
        setLoadingText(R.string.home_docprintlistact_printing)
        // adapter?.data can be null here if no adapter was set; the print-finish route is passed
        // for the view model to navigate to.
        this@DocPrintListAct.mViewModel.commitFile(this@DocPrintListAct,
                ARouter.getInstance().build("/base/PrintFinishAct"), adapter?.data)
    }

    override fun onBackPressed() {
        // Takes the rows before super.onBackPressed so the background check gets the list as it
        // was on exit.
        val data = adapter?.data ?: listOf()
        ThreadPoolManager.getInstance()
        ThreadPoolManager.executor.execute { listVm.checkBackPress(data) }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Removes both channels this screen observes from the event bus when it is destroyed.
        EventBus.getDefault().remove("docprint_list_observer")
        EventBus.getDefault().remove("deviceset_observer")
        super.onDestroy()
    }

    fun printDoc(view: View?) {
        // The listener is set again on each call, so printing starts only after the paper tip is
        // confirmed.
        paperDialog.onPrintListener = {
            paperDialog.dismiss()
            commitPrint()
        }
        paperDialog.show(supportFragmentManager, null)
    }

    private fun openSelectedDoc() {
        // setDoc picks the path: the settings screen (result code 108) or a plain preview that
        // returns no result.
        if (listVm.setDoc) {
            ARouter.getInstance().build("/base/ShowDocPrintSetAct").withParcelable("print_key", listVm.mSelectDoc).navigation(this, 108)
        } else {
            listVm.mSelectDoc?.run {
                // The preview uses the original path for large files and the converted PDF
                // otherwise, the same rule the row listener checked.
                ARouter.getInstance().build("/app/DocPreviewAct").withString("preview_key", if (DocPrintBean.isLargeFile(this)) path else convertPath).navigation()
            }
        }
    }
}
