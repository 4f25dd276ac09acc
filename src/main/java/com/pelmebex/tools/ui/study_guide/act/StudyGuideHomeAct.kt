/*
 * Shows a study-guide package screen: the ViewModel loads the package named by the intent's
 * resource_itemid, and on success the header, the floor list and the two bottom action buttons are
 * filled from vm.data. Payment state is kept in the shared PayFieldManager.instance.fieldObs.
 * bindData seeds it on the first load, child clicks rewrite it for the tapped item or for the
 * package, and the payment route reads its paramBean. Event-bus and sgLiveData notifications
 * refetch without replacing that state. onDestroy clears it.
 */
package com.pelmebex.tools.ui.study_guide.act

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelmebex.base.bus.EventBus
import app.core.base.pay.field.PayFieldManager
import app.core.base.pay.field.PayFieldObs
import com.pelmebex.tools.databinding.ToolActStudyGuideHomeBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.print.type.PayableItemTypeEnum
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.PayableSelectedDialog
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.beauty.container.ContainerLayout
import com.pelmebex.base.ui.floor.AddStudyPlanHelper
import com.pelmebex.base.user.UserSession
import com.pelmebex.tools.R
import com.pelmebex.tools.model.SgHomeItemBean
import com.pelmebex.tools.ui.study_guide.adapter.SgHomeAdapter
import com.pelmebex.tools.ui.study_guide.vm.SgHomeVm
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/tools/StudyGuideHomeAct")
class StudyGuideHomeAct : Hilt_StudyGuideHomeAct<ToolActStudyGuideHomeBinding>() {

    @Inject
    lateinit var addPlanHelper: AddStudyPlanHelper

    /**
     * Lazily opened event-bus channel "studyplan_observer" carrying PrintEventBean. It is observed
     * in loadData, and any event on it refetches the data.
     */
    private val liveDataStudyGuide by lazy {
        EventBus.getDefault()
                .with("studyplan_observer", PrintEventBean::class.java)
    }

    override fun setLayoutId(): Int = R.layout.tool_act_study_guide_home

    private val vm: SgHomeVm by viewModels()
    private var adapter: SgHomeAdapter? = null

    /**
     * Order matters here. vm.id must be set before vm.fetchData at the end. The listeners and
     * observers are registered before that first fetch, so its result is always delivered to
     * bindData or showLoadFailed.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        vm.apply {
            id = intent.getStringExtra("resource_itemid")
        }
        mDataBind.apply {
            toolsSghomeactToolbar.ivBack.setOnClickListener { finish() }
            adapter = SgHomeAdapter(this@StudyGuideHomeAct)
            toolsSghomeactRvContent.apply {
                layoutManager = LinearLayoutManager(this@StudyGuideHomeAct)
                adapter = this@StudyGuideHomeAct.adapter
            }

            // The helper is attached before any click can arrive, so the plan branch of the action
            // listener can call onPlanItemSelected.
            addPlanHelper.attach(this@StudyGuideHomeAct, this@StudyGuideHomeAct, null, supportFragmentManager)

            // the numbers below are ResourceType ordinals
            adapter?.setOnChildItemClickListener { _, item ->
                when (item.showType?.ordinal) {
                    // This first pass only prepares the shared fieldObs for the gated types. The
                    // navigation pass below reads that fieldObs when access is denied. A visible
                    // resource just marks it paid. A purchasable item gets its own pay fields. An
                    // unpackaged guide clears the state, and a packaged guide gets the package
                    // fields.
                    9, 11, 12, 19, 20 -> {
                        if (UserSession.isResVisible(
                                        item.free == true,
                                        item.vip == true,
                                        item.superVip == true
                                )
                        ) {
                            // The call is null-safe, so if no fieldObs exists yet nothing is
                            // marked.
                            PayFieldManager.instance.fieldObs?.isPay?.set(true)
                        } else {
                            if (item is SgHomeItemBean) {
                                if (item.canPay == true) {
                                    setItemInfo(item)
                                } else {
                                    val isPack = vm.data?.packaged
                                    if (isPack != true) {
                                        // With fieldObs cleared, the 19/20 branches see isOver as
                                        // false and pass a null param to navigateToPay.
                                        PayFieldManager.instance.fieldObs = null
                                    } else {
                                        fillFieldObs()
                                    }
                                }
                            }
                        }
                    }
                }

                // Types 9, 11 and 12 navigate without any access check. Only 19 and 20 are gated.
                when (item.showType?.ordinal) {
                    9 -> {
                        ARouter.getInstance().build("/tp/TopicMenuListAct")
                                .withString("resource_itemid", item.itemId)
                                .navigation()
                    }

                    11, 12 -> {
                        ARouter.getInstance().build("/sp/PlanDetailAct")
                                .withString("resource_itemid", item.itemId)
                                .navigation()
                    }

                    20 -> {
                        if (item is SgHomeItemBean) {
                            val permission = UserSession.isResVisible(
                                    item.free == true,
                                    item.vip == true,
                                    item.superVip == true
                            )

                            // This reads the package's isPay, not its packaged flag as in the
                            // first pass. For example, a non-free item in a package with isPay
                            // true still opens the player.
                            val isPack = vm.data?.isPay == true
                            // The item alone unlocks playback only when it is both purchasable and
                            // already paid.
                            val canPay = item.canPay == true && item.isPay == true
                            if (permission || isPack || canPay) {
                                ARouter.getInstance().build("/home/AudioVideoPlayAct")
                                        .withString("resource_itemid", item.itemId)
                                        .withString("key_resource_type", "video")
                                        .navigation()
                            } else {
                                // This fieldObs was just rewritten by the first pass. If it is
                                // marked over, a tip is shown instead of payment; otherwise its
                                // paramBean drives the payment route.
                                val fieldObs = PayFieldManager.instance.fieldObs
                                val isOver = fieldObs?.over?.get() == true
                                if (isOver) {
                                    tip(getString(R.string.base_activity_ending))
                                } else {
                                    navigateToPay(PayFieldManager.instance.fieldObs?.paramBean)
                                }
                            }
                        }
                    }

                    // Same gate as type 20, but the player is opened with the "audio" resource
                    // type.
                    19 -> {
                        if (item is SgHomeItemBean) {
                            val permission = UserSession.isResVisible(
                                    item.free == true,
                                    item.vip == true,
                                    item.superVip == true
                            )

                            val isPack = vm.data?.isPay == true
                            val canPay = item.canPay == true && item.isPay == true
                            if (permission || isPack || canPay) {
                                ARouter.getInstance().build("/home/AudioVideoPlayAct")
                                        .withString("resource_itemid", item.itemId)
                                        .withString("key_resource_type", "audio")
                                        .navigation()
                            } else {
                                val fieldObs = PayFieldManager.instance.fieldObs
                                val isOver = fieldObs?.over?.get() == true
                                if (isOver) {
                                    tip(getString(R.string.base_activity_ending))
                                } else {
                                    navigateToPay(PayFieldManager.instance.fieldObs?.paramBean)
                                }
                            }
                        }
                    }
                }
            }

            // Action button on a floor item. With access through the package, the item or
            // visibility, only types 11 and 12 act, by adding a study plan; other types do
            // nothing. Without access, the pay state is built first and payment always opens. Here
            // fillFieldObs runs regardless of vm.data.packaged.
            adapter?.setOnChildItemActionClickListener { _, item ->
                if (item is SgHomeItemBean) {
                    val isPackagePay = vm.data?.isPay
                    val i = item
                    if (isPackagePay == true || i.isPay == true ||
                            UserSession.isResVisible(item.free == true, item.vip == true, item.superVip == true)) {
                        when (item.showType?.ordinal) {
                            11, 12 -> {
                                addPlanHelper.onPlanItemSelected(item)
                            }
                        }
                    } else {
                        if (i.canPay == true) {
                            setItemInfo(i)
                        } else {
                            fillFieldObs()
                        }
                        navigateToPay(PayFieldManager.instance.fieldObs?.paramBean)
                    }
                }
            }
            // The result is a nullable Boolean, so both null and false count as failure. The
            // loading UI is hidden in either case.
            vm.liveData.observe(this@StudyGuideHomeAct) { success ->
                hideLoading()
                if (success == true) bindData() else showLoadFailed()
            }
            // Reloads pass false, so bindData keeps the current fieldObs instead of building a
            // fresh one.
            liveDataStudyGuide.observe(this@StudyGuideHomeAct) { reload(false) }

            // This observer is bound to this activity's lifecycle, so a change made while the
            // screen is stopped triggers a reload when it starts again.
            PayFieldManager.instance.sgLiveData.observe(this@StudyGuideHomeAct) { reload(false) }

            //first load
            showLoading()
            setLoadingText(R.string.base_show_dialog_load_data)
            // Set so that the first bindData builds the package's fieldObs, including the over
            // flag.
            firstLoad = true
            vm.fetchData()
        }
    }

    /**
     * Refetches with the given first-load flag. bindData runs again when vm.liveData reports back.
     */
    private fun reload(first: Boolean) {
        firstLoad = first
        vm.fetchData()
    }

    /**
     * The param may be null, for example after the first pass cleared fieldObs.
     */
    private fun navigateToPay(param: PayableSelectedDialog.InnerParam?) {
        ARouter.getInstance().build("/pay/PayableSelectedTransAct")
                .withSerializable("key_serializable_bean", param)
                .navigation()
    }

    /**
     * Fills the shared pay state for one purchasable item. isPay is true when either the package
     * or the item is paid; the price, id and title come from the item. updateParamBean is called
     * last so the param reflects all of these fields.
     */
    private fun setItemInfo(item: SgHomeItemBean) {
        if (PayFieldManager.needNewFieldObs()) {
            PayFieldManager.instance.fieldObs = PayFieldObs()
        }
        PayFieldManager.instance.fieldObs?.packaged?.set(false)
        PayFieldManager.instance.fieldObs?.isPay?.set(vm.data?.isPay == true || item.isPay == true)
        PayFieldManager.instance.fieldObs?.priceY?.set(item.printY)
        PayFieldManager.instance.fieldObs?.sn = item.id
        PayFieldManager.instance.fieldObs?.name = item.title
        PayFieldManager.instance.fieldObs?.updateParamBean()
    }

    /**
     * Package counterpart of setItemInfo. It sets packaged to true and takes isPay, price, id and
     * title from vm.data, rebuilding paramBean last.
     */
    private fun fillFieldObs() {
        if (PayFieldManager.needNewFieldObs()) {
            PayFieldManager.instance.fieldObs = PayFieldObs()
        }
        PayFieldManager.instance.fieldObs?.packaged?.set(true)
        PayFieldManager.instance.fieldObs?.isPay?.set(vm.data?.isPay == true)
        PayFieldManager.instance.fieldObs?.priceY?.set(vm.data?.printY)
        PayFieldManager.instance.fieldObs?.sn = vm.data?.id
        PayFieldManager.instance.fieldObs?.name = vm.data?.title
        PayFieldManager.instance.fieldObs?.updateParamBean()
    }

    /**
     * Does nothing when the shared state is marked over; with no fieldObs it proceeds. The param
     * is built directly from the package data with the LIB_RESOURCE_ACTIVITY type, rather than
     * from fieldObs.paramBean.
     */
    fun goPay(view: View) {
        val over = PayFieldManager.instance.fieldObs?.over
        if (over != null && over.get()) {
            return
        }
        val param = PayableSelectedDialog.InnerParam()
        param.sn = vm.data?.id
        param.type = PayableItemTypeEnum.LIB_RESOURCE_ACTIVITY.rawValue
        param.name = vm.data?.title
        param.priceY = vm.data?.printY
        navigateToPay(param)
    }

    /**
     * Declared after its uses, but loadData runs after construction, so the field is already
     * initialised when read.
     */
    private var firstLoad = true

    /**
     * fieldObs lives on PayFieldManager.instance rather than in this activity, so it is reset when
     * this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PayFieldManager.instance.fieldObs = null
        EventBus.getDefault().remove("EVENT_OBSERVER_STUDY_GUIDE")
    }

    /**
     * Switches the container to its error state and sets the binding's isPay to true. It returns
     * the screen title string resource.
     */
    private fun showLoadFailed(): String {
        mDataBind.toolsSghomeactContainer.showError()
        mDataBind.isPay = true
        return getString(R.string.tool_sghomeact_title)
    }

    /**
     * Binds the loaded package to the header and the floor list. It seeds the pay state on the
     * first load only, then picks the labels for the two action buttons. It returns the package
     * title.
     */
    private fun bindData(): String? {
        with(mDataBind) {
            toolsSghomeactContainer.showState(ContainerLayout.State.CONTENT)
            //header
            GlideImageLoader.get().loadImage(this@StudyGuideHomeAct, vm.data?.image, toolsSghomeactIvCover)
            toolsSghomeactTvTitle.text = vm.data?.title
            toolsSghomeactTvSubtitle.text = vm.data?.desc
            //content
            adapter?.setData(vm.data?.floors)

            val pay = vm.data?.isPay == true
            isPay = pay
            // The end check compares the current epoch millis and endTime as strings. For example,
            // "1700000000000" against an endTime of "1800000000000" compares negative, so the
            // package is not ended.
            val lastTime = vm.data?.endTime ?: ""
            val isEnd = System.currentTimeMillis()
                    .toString()
                    .compareTo(lastTime) > 0
            // Only the first load replaces fieldObs. Later reloads leave it as it is, including a
            // flag set by child clicks and the over value computed here.
            if (firstLoad) {
                val fieldObs = PayFieldObs()
                fieldObs.over.set(isEnd)
                fieldObs.packaged.set(true)
                fieldObs.sn = vm.data?.id
                fieldObs.name = vm.data?.title
                fieldObs.isPay.set(pay)
                fieldObs.priceY.set(vm.data?.printY)
                fieldObs.updateParamBean()
                PayFieldManager.instance.fieldObs = fieldObs
            }

            //------------------------------
            if (vm.data?.packaged != true) {
                toolsSghomeactActionLeft.visibility = View.INVISIBLE
                toolsSghomeactActionRight.text = getString(R.string.tool_sghomeact_text_open_svip_simple)
            } else {
                if (isEnd) {
                    //活动已结束
                    toolsSghomeactActionLeft.setStroke(0f, 0)
                    toolsSghomeactActionLeft.text = getString(R.string.tool_sghomeact_text_activity_end)
                    toolsSghomeactActionLeft.setTextColor(Color.WHITE)
                    toolsSghomeactActionRight.text = getString(R.string.tool_sghomeact_text_open_svip_simple)
                } else {
                    toolsSghomeactActionLeft.setStroke(1f, ContextCompat.getColor(this@StudyGuideHomeAct, R.color.base_brown_f4cf))
                    // The package price printY is inserted into the pay format string using the
                    // default locale.
                    toolsSghomeactActionLeft.text = String.format(Locale.getDefault(), getString(R.string.tool_sghomeact_format_pay), vm.data?.printY)
                    toolsSghomeactActionLeft.setTextColor(ContextCompat.getColor(this@StudyGuideHomeAct, R.color.base_brown_f4cf))
                    toolsSghomeactActionRight.text = getString(R.string.tool_sghomeact_text_open_svip)
                }
            }
        }
        return vm.data?.title
    }

    /**
     * Opens the member centre route with no extras.
     */
    fun openSVip(view: View) {
        ARouter.getInstance().build("/pay/MemberCenterAct")
                .navigation()
    }

}
