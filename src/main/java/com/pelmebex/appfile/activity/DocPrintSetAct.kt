/*
 * Lets the user edit the print settings of one document that arrives in the intent: copies, page
 * range, colour, duplex, repair and scale. The settings are copied from the bean into private
 * fields at start, and each change is written to both the field and the data binding. buildChange
 * checks the copies and page range, then calls save, which hands every field to the view model
 * through an Rx Observable. Replies come back on the event bus under mDocsetEventKey and are
 * handled by PrintEventObserver; a successful save closes the screen with the updated bean and its
 * position. The bus key is removed in onDestroy.
 */
package com.pelmebex.appfile.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.base.rx.RxSchedulers
import app.home.module.observer.DocSetSubscriber
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Route
import com.pelmebex.appfile.R
import com.pelmebex.appfile.databinding.AppActDocsetBinding
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.GfdAskDialog
import com.pelmebex.datasql.bean.DocPrintBean
import common.module.appfile.watcher.CopiesTextWatcher
import com.pelmebex.base.bus.EventBus
import com.pelmebex.base.listener.OnButtonListener
import com.pelmebex.base.listener.PostcardTouchListener
import com.pelmebex.base.user.UserSession
import com.velbedex.home.viewmodel.DocSetVm
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable

@AndroidEntryPoint
@Route(path = "/base/ShowDocPrintSetAct")
class DocPrintSetAct : Hilt_DocPrintSetAct<AppActDocsetBinding>(), View.OnClickListener {

    private val docSetVm by viewModels<DocSetVm>()

    override fun setLayoutId(): Int = R.layout.app_act_docset

    override fun setAnimView(): View = mDataBind.appDocsetRoot

    override fun initResource(): Byte = 1

    /**接收事件的标签key*/
    private val mDocsetEventKey = "docset_observer"

    /**设置参数变化，返回列表界面刷新item*/
    private var position = 0

    /**文件对象*/
    private lateinit var printBean: DocPrintBean

    /**打印份数*/
    private var copies = 0

    /**打印类型：全部|奇数页|偶数页*/
    private var rangeType = 0

    /**打印色彩：1-黑白，2-彩色*/
    private var color = 0

    /**打印单双面*/
    private var side = 0

    /**打印修复*/
    private var fileFix = 0

    /**打印缩放类型*/
    private var scale = 0

    /**文档原本页码可打印最大值*/
    private var sourcePages = 0

    /**文档转换后的预览对象*/
    private var convertPath: String? = null

    /**是否修复文档*/
    private lateinit var askDialog: GfdAskDialog

    override fun loadData(savedInstanceState: Bundle?) {
        // position is only sent back in the success result so the caller can refresh that item; it
        // defaults to 0.
        position = intent.getIntExtra("position", 0)
        val file = intent.getParcelableExtra<Parcelable>("print_key")
        // A missing or different parcelable closes the screen before printBean is assigned, which
        // is why onBackPressed checks isInitialized.
        if (file !is DocPrintBean) {
            onBackPressed()
            return
        }
        printBean = file
        // The observer is tied to this activity's lifecycle; save passes the same key to the view
        // model's loading dialog.
        EventBus.getDefault().with(mDocsetEventKey, PrintEventBean::class.java).observe(this, PrintEventObserver())
        //初始化标题
        mDataBind.appDocsetTitle.titleBack.setOnClickListener(this)
        mDataBind.appDocsetTitle.titleText.setText(R.string.home_docsetact_title)
        if (printBean.fileid == -11L) {
            mDataBind.appDocsetPreview.visibility = View.GONE
        }
        //初始化打印设置参数值
        convertPath = printBean.convertPath
        color = printBean.color
        rangeType = printBean.rangetype
        side = printBean.side
        copies = printBean.copies
        fileFix = printBean.fix
        scale = printBean.scale
        // These setters update both the field and the binding, so the controls start in the bean's
        // saved state.
        setCopiesState(copies)
        setSideState(side)
        setRangeState(rangeType)
        mDataBind.setSetact(this)
        mDataBind.data = printBean
        mDataBind.color = color
        mDataBind.scale = scale
        // The switch is on unless fix is 1, the value onClick stores when repair is turned off;
        // fix 0 or 2 shows it on.
        mDataBind.appDocsetFileFixSwitch.isChecked = fileFix != 1
        mDataBind.appDocsetEtStart.setText("${printBean.rangestart}")
        //选项点击监听，返回、弹窗按钮、缩放
        val colorListener = ColorRadioListener()
        mDataBind.appDocsetRbBw.setOnCheckedChangeListener(colorListener)
        mDataBind.appDocsetRbColor.setOnCheckedChangeListener(colorListener)
        mDataBind.appDocsetIvOne.setOnClickListener(this)
        // The option button has no branch in onClick, so it falls through to onBackPressed like
        // the title back button.
        mDataBind.appDocsetOptionButton.setOnClickListener(this)
        mDataBind.appDocsetIvFour.setOnClickListener(this)
        mDataBind.appDocsetIvEight.setOnClickListener(this)
        mDataBind.appDocsetFileFixSwitch.setOnClickListener(this)
        //文档预览
        val navigator = PreviewNavigator()
        mDataBind.appDocsetPreview.setOnTouchListener(navigator)
        mDataBind.appDocsetSideTip.setOnTouchListener(navigator)
        //设置份数监听、结束页输入框默认最大值
        mDataBind.appDocsetTvCopies.addTextChangedListener(CopiesTextWatcher(this))
        sourcePages = printBean.sourcePages
        val allPage = getString(R.string.base_all_pages)
        // base_all_pages is a format string filled with the total page count.
        val rangeText = String.format(allPage, sourcePages)
        mDataBind.appDocsetRangePrint.text = rangeText
        // A stored end page above zero is restored; otherwise the end field defaults to the last
        // page, so sourcePages 12 gives "12".
        if (printBean.rangeend > 0) {
            mDataBind.appDocsetEtEnd.setText("${printBean.rangeend}")
        } else {
            mDataBind.appDocsetEtEnd.setText("$sourcePages")
        }
        //获取全局打印机功能
        mDataBind.isCanSide = false
        mDataBind.isCanColor = false
        UserSession.currentPrinter?.run {
            capability?.let {
                mDataBind.isCanSide = (it.duplex == 1)
                mDataBind.isCanColor = (it.color == 1)
                // A colour of 0 counts as unset and takes the printer default: "Color" gives 2,
                // anything else gives 1. This runs only when the printer has a capability object.
                if (this@DocPrintSetAct.color == 0) {
                    this@DocPrintSetAct.color = if (UserSession.currentPrinter?.defaultPrintColor.equals("Color")) 2 else 1
                    mDataBind.color = this@DocPrintSetAct.color
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Scale codes 1 to 5 follow the one, two, four, six and eight icons in that order.
            R.id.app_docset_iv_one -> setScale(1)

            R.id.app_docset_iv_two -> setScale(2)

            R.id.app_docset_iv_four -> setScale(3)

            R.id.app_docset_iv_six -> setScale(4)

            R.id.app_docset_iv_eight -> setScale(5)

            //文档修复
            R.id.app_docset_file_fix_switch -> {
                // The dialog is created once and reused, but its text and listener are set again
                // on every click.
                if (!::askDialog.isInitialized) {
                    askDialog = GfdAskDialog()
                }
                with(askDialog) {
                    setContent(R.string.home_docsetact_fix_hint)
                    setPositiveTxt(R.string.home_docsetact_fix_open)
                    setNagativeTxt(R.string.home_doclibact_remove_cancle)
                    setOnButtonListener(object : OnButtonListener {
                        override fun onPositive() {
                            // Confirming turns repair on with code 2; cancelling stores 1 and
                            // turns the switch back off.
                            fileFix = 2
                            askDialog.dismiss()
                        }

                        override fun onNegative() {
                            fileFix = 1
                            mDataBind.appDocsetFileFixSwitch.isChecked = false
                        }
                    })
                    // The switch has already toggled when the click arrives, so "checked" means
                    // the user is turning repair on and must confirm it.
                    if (mDataBind.appDocsetFileFixSwitch.isChecked) {
                        askDialog.show(supportFragmentManager, null)
                    } else {
                        fileFix = 1
                        tipLong("已关闭修复")
                    }
                }
            }

            //关闭，或者点返回按钮
            else -> onBackPressed()
        }
    }

    /**
     * Returns position -1 and no bean. Only colour is written onto the bean object, so other
     * unsaved choices are dropped.
     */
    override fun onBackPressed() {
        val resultIntent = Intent()
        resultIntent.putExtra("position", -1)
        if (::printBean.isInitialized) {
            printBean.color = color
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    override fun onDestroy() {
        // Removes this screen's bus entry before the activity is torn down.
        EventBus.getDefault().remove(mDocsetEventKey)
        super.onDestroy()
    }

    /**
     * 设置打印缩放
     */
    private fun setScale(scale: Int) {
        // Scale goes into the bean at once; the other settings reach it only through save.
        this.scale = scale
        mDataBind.scale = this.scale
        printBean.scale = this.scale
    }

    /**
     * 设置文档打印分数，加减分数
     */
    fun adjustCopies(isSub: Boolean) {
        // There is no bound here; setCopiesState disables reduce at 1 and increase at 50, which
        // stops further taps.
        if (isSub) {
            copies--
        } else {
            copies++
        }
        setCopiesState(copies)
    }

    /**
     * 设置打印分数状态，改变加减按钮状态
     */
    private fun setCopiesState(copies: Int) {
        mDataBind.copies = copies
        mDataBind.appDocsetTvCopies.setText("$copies")
        // Setting the text programmatically moves the cursor, so it is put back at the end.
        mDataBind.appDocsetTvCopies.setSelection(mDataBind.appDocsetTvCopies.text.length)
        // Both buttons are enabled first and then at most one is disabled: 1 disables reduce, 50
        // disables increase, 7 leaves both enabled.
        mDataBind.appDocsetReduce.isEnabled = true
        mDataBind.appDocsetIncrease.isEnabled = true
        if (copies <= 1) {
            mDataBind.appDocsetReduce.isEnabled = false
        } else if (copies >= 50) {
            mDataBind.appDocsetIncrease.isEnabled = false
        }
    }

    /**
     * 选择打印哪一面
     */
    fun selectSingleSide(view: View?) {
        // Side codes are 1 for single and 2 for double, matching the selected state in
        // setSideState.
        setSideState(1)
    }

    fun selectDoubleSide(view: View?) {
        setSideState(2)
    }

    /**
     * 设置打印范围
     */
    fun selectRange(view: View?) {
        // Range codes are 1 for all pages, 2 for odd pages and 3 for even pages.
        setRangeState(1)
    }

    fun selectRangeOdd(view: View?) {
        setRangeState(2)
    }

    fun selectRangeEven(view: View?) {
        setRangeState(3)
    }

    /**
     * 设置文档打印页码，开始、结束
     */
    fun buildChange(view: View?) {
        val copiesStr = mDataBind.appDocsetTvCopies.text.toString()
        if (TextUtils.isEmpty(copiesStr)) {
            tipLong("请输入打印份数")
            return
        }
        // toInt throws on text that is not a number, and only the upper limit of 50 is checked
        // here.
        copies = copiesStr.toInt()
        if (copies > 50) {
            tipLong("打印份数不能超过50份")
            return
        }
        val startStr = mDataBind.appDocsetEtStart.text.toString()
        val endStr = mDataBind.appDocsetEtEnd.text.toString()
        // The checks run in order, and the first failure shows its tip and stops. For example,
        // start 3, end 2 and 10 pages passes five checks and fails on start greater than end.
        var isTips = when {
            TextUtils.isEmpty(startStr) -> {
                tipLong("请输入打印起始页")
                true
            }
            startStr.toInt() <= 0 -> {
                tipLong("起始页不能小于1")
                true
            }
            TextUtils.isEmpty(endStr) -> {
                tipLong("请输入打印结束页")
                true
            }
            endStr.toInt() > sourcePages -> {
                tipLong("结束页不能大于总页数")
                true
            }
            startStr.toInt() > sourcePages -> {
                tipLong("起始页不能大于总页数")
                true
            }
            startStr.toInt() > endStr.toInt() -> {
                tipLong("起始页不能大于结束页")
                true
            }
            else -> false
        }
        if (isTips) return
        save(startStr.toInt(), endStr.toInt())
    }

    /** Saves the settings into the document's queue row; the result comes back as event 15 or 16. */
    private fun save(rangeStart: Int, rangeEnd: Int) {
        // The Observable body runs later, so it uses these local captures rather than reading the
        // fields again.
        val vm = docSetVm
        val bean = printBean
        vm.initDocSet(true)
        vm.showLoadingDialog(mDocsetEventKey, null, true)
        // The emitter is passed into savePrintSettings, and the resulting subscription is kept in
        // the view model's observerLog.
        vm.observerLog = Observable.create<Any> {
            vm.savePrintSettings(bean, copies, rangeType, rangeStart, rangeEnd, color, side, fileFix, scale, convertPath, it)
        }.compose(RxSchedulers.applySchedulers()).subscribeWith(DocSetSubscriber(vm, bean))
    }

    /**
     * 设置打印色彩
     */
    inner class ColorRadioListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, checked: Boolean) {
            when (buttonView?.id) {
                R.id.app_docset_rb_bw -> {
                    // Only the checked event acts, so the unchecked callback from the other radio
                    // button changes nothing.
                    if (checked) {
                        color = 1
                        mDataBind.color = color
                    }
                }
                R.id.app_docset_rb_color -> {
                    if (checked) {
                        color = 2
                        mDataBind.color = color
                    }
                }
            }
        }
    }

    /**
     * 设置单双面状态
     */
    private fun setSideState(side: Int) {
        this.side = side
        mDataBind.side = this.side
        mDataBind.appDocsetSingleSide.isSelected = (this.side == 1)
        mDataBind.appDocsetDoubleSide.isSelected = (this.side == 2)
    }

    /**
     * 设置打印范围状态
     */
    private fun setRangeState(range: Int) {
        rangeType = range
        mDataBind.rangeType = rangeType
        mDataBind.appDocsetRangeOnly.isSelected = (rangeType == 1)
        mDataBind.appDocsetRangeOdd.isSelected = (rangeType == 2)
        mDataBind.appDocsetRangeEven.isSelected = (rangeType == 3)
    }

    inner class PrintEventObserver : Observer<Any?> {
        override fun onChanged(t: Any?) {
            // The cast assumes every value posted under this key is a PrintEventBean.
            val event = t as PrintEventBean
            when (event.eventTag) {
                -5 -> {
                    showLoading()
                    setLoadingText(event.loadText)
                }

                15 -> {
                    hideLoading()
                    // If the event carries no bean, the current one is returned; the original
                    // position lets the caller replace that list item.
                    printBean = event.printBean ?: printBean
                    val resultIntent = Intent()
                    resultIntent.putExtra("position", position)
                    resultIntent.putExtra("print_key", printBean as Parcelable)
                    setResult(Activity.RESULT_OK, resultIntent)
                    finish()
                }

                17 -> {
                    tipSad(event.errorMsg, true)
                    hideLoading()
                }

                16 -> {
                    hideLoading()
                    tipLong("保存设置失败")
                }
            }
        }
    }


    inner class PreviewNavigator : PostcardTouchListener() {
        override fun getRoutePath(view: View?) =
            when (view?.id) {
                // The side tip opens the two-sided hint; any other view opens the preview with
                // convertPath.
                R.id.app_docset_side_tip -> "/home/TwoSidePrintHintAct"
                else -> "/app/DocPreviewAct"
            }

        override fun onLinkClick(view: View?, card: Postcard) {
            when (view?.id) {
                R.id.app_docset_side_tip -> card.navigation()
                else -> card.withString("preview_key", convertPath).navigation()
            }
        }
    }

}
