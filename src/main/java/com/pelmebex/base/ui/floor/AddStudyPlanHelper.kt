/*
 * Adds and removes study-plan subscriptions for list items and keeps the list in step with them.
 * attach must run before the click methods, because it stores the activity, adapter and fragment
 * manager, gets the activity-scoped view model and registers observers on two channels. A click
 * either opens the membership page, asks for confirmation and sends the delete mutation, or asks
 * the view model to add the plan. Add and delete results arrive on studyPlanLiveData. Subscription
 * changes arrive on the shared bus channel and update matching adapter rows. currentItemId carries
 * the clicked id from the click to the result handler.
 */
package com.pelmebex.base.ui.floor

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.internal.Utils
import com.pelmebex.base.ui.adapter.FloorAdapter
import com.pelmebex.home.observer.DeletePlanObserver
import core.tools.kit.text.check.ValueUtils
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.AppUtils
import com.pelmebex.network.ApiClient
import com.pelmebex.widget.toast.ToastHelper
import com.graphql.api.DeleteStudyPlanMutation
import com.schema.api.type.DeleteInput
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.AddPlanSuccessDialogHelper
import com.pelmebex.base.dialog.SellDeviceDialog
import com.pelmebex.home.viewmodel.StudyPlanInHomeVm
import com.pelmebex.dialog.CommonAskDialog
import com.apollographql.apollo.rx2.Rx2Apollo
import com.pelmebex.base.bus.EventBus
import javax.inject.Inject

class AddStudyPlanHelper @Inject constructor(
) {

    /**
     * Called after a successful result with tag 355 or 356, before the global study-plan
     * notifications.
     */
    var addAndDeletePlanListener: (() -> Unit)? = null

    @Inject
    lateinit var sellDeviceDialog: SellDeviceDialog

    @Inject
    lateinit var addPlanSuccessDialogHelper: AddPlanSuccessDialogHelper


    /**
     * These fields are null until attach sets them; calls made before that skip their null-safe
     * steps.
     */
    private var baseActivity: BaseActivity<out ViewDataBinding>? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var planAdapter: FloorAdapter? = null
    private var studyPlanVm: StudyPlanInHomeVm? = null
    private var currentItemId: String? = null

    private var fragmentManager: androidx.fragment.app.FragmentManager? = null

    fun attach(
        activity: BaseActivity<out ViewDataBinding>?, lifecycleOwner: LifecycleOwner?,
        planAdapter: FloorAdapter?, fragmentManager: androidx.fragment.app.FragmentManager
    ) {
        this.baseActivity = activity
        this.lifecycleOwner = lifecycleOwner
        this.planAdapter = planAdapter
        this.fragmentManager = fragmentManager
        // The view model is scoped to the activity, so other screens in the same activity share
        // its instance.
        activity?.let { studyPlanVm = ViewModelProvider(it).get(StudyPlanInHomeVm::class.java) }

        // With a null owner nothing is observed, so loading is never hidden and results are never
        // handled.
        lifecycleOwner?.let {
            studyPlanLiveData.observe(it, {
                handleAddPlanResult(it)
            })

            planAdapterLiveData.observe(it, {
                handlePlanItemSubscription(it)
            })
        }
    }

    fun onPlanItemClick(itemData: IItemBean) {
        // A null free, vip or superVip flag is passed as false.
        if (!UserSession.hasResourceAccess(
                itemData.free == true,
                itemData.vip == true,
                itemData.superVip == true
            )
        ) {//计划收费，进入开通会员界面
            ARouter.getInstance()
                .build("/base/ShowJoinMemberAct")
                .withString("key_resource_type", "plan")
                .navigation()
            return
        } else {
            //加入/取消 学习计划回调
            currentItemId = itemData.itemId
            itemData.itemId?.let { objId ->
                if (itemData.subscribed == true) {//本地判断是否订阅
                    val activity = baseActivity
                    val fragmentManager = fragmentManager
                    // Throws if attach has not supplied a fragment manager.
                    showAskDialog(activity, fragmentManager!!, objId)
                } else {
                    // A local printer blocks only adding; unsubscribing still goes through the
                    // dialog.
                    if (ValueUtils.isLocal(UserSession.currentPrinter?.type)) {
                        ToastHelper.getHelper()
                            .showToast(baseActivity?.getString(R.string.base_local_printer_forbid_add_study))
                        return
                    }
                    // The loading indicator is hidden in handleAddPlanResult when tag 355, 356 or
                    // 361 arrives.
                    baseActivity?.showLoading()
                    studyPlanVm?.addPlan(studyPlanLiveData, objId)
                }
            }
        }
    }

    /**
     * Does the same as the non-gated branch of onPlanItemClick, without the access check.
     */
    fun onPlanItemSelected(itemData: IItemBean) {
        //加入/取消 学习计划回调
        currentItemId = itemData.itemId
        itemData.itemId?.let { objId ->
            if (itemData.subscribed == true) {//本地判断是否订阅
                val activity = baseActivity
                val fragmentManager = fragmentManager
                showAskDialog(activity, fragmentManager!!, objId)
            } else {
                if (ValueUtils.isLocal(UserSession.currentPrinter?.type)) {
                    ToastHelper.getHelper()
                        .showToast(baseActivity?.getString(R.string.base_local_printer_forbid_add_study))
                    return
                }
                baseActivity?.showLoading()
                studyPlanVm?.addPlan(studyPlanLiveData, objId)
            }
        }
    }

    /**
     * Reuses the single lazy dialog and resets its listeners on each call, so the bottom click
     * uses the latest id and activity.
     */
    fun showAskDialog(
        activity: BaseActivity<out ViewDataBinding>?,
        fragmentManager: androidx.fragment.app.FragmentManager,
        id: String?
    ) {
        askDialog.setPositiveStringId(R.string.base_dialog_text_cancel)
        askDialog.setNegativeStringId(R.string.base_dialog_text_not_cancel)
        askDialog.setGetViewListener {
            applyCancelTip(it)
        }
        askDialog.setOnBottomClickListener {
            //取消订阅
            onDeleteConfirmed(id, activity, it)
        }
        askDialog.show(fragmentManager, null)
    }

    /**
     * Both the view model's add call and DeletePlanObserver receive this instance, so both results
     * come back through handleAddPlanResult.
     */
    private var studyPlanLiveData = MutableLiveData<PrintEventBean>()

    /**
     * The channel is looked up by name, so anything posting to that key on the bus reaches this
     * helper.
     */
    val planAdapterLiveData: MutableLiveData<PrintEventBean> = EventBus.getDefault()
        .with("studyplan_adapter_observer", PrintEventBean::class.java)

    /**
     * A null bean or any other tag is ignored. A success on 355 also shows the success dialog for
     * currentItemId and reports subscribed=true. Tag 356 reports false.
     */
    private fun handleAddPlanResult(bean: PrintEventBean?) {
        when (bean?.eventTag) {

            355 -> {

                baseActivity?.hideLoading()
                if (bean.isRequestSuccess) {
                    addAndDeletePlanListener?.invoke()
                    currentItemId?.let { id ->
                        addPlanSuccessDialogHelper.showDialog(baseActivity, id)
                    }
                    AppUtils.notifyStudyPlanChanged()
                    // When no id is recorded, an empty string is passed.
                    AppUtils.onStudyPlanSubscribeChanged(true, currentItemId?:"")
                }

            }

            356 -> {

                baseActivity?.hideLoading()
                if (bean.isRequestSuccess) {
                    addAndDeletePlanListener?.invoke()
                    AppUtils.notifyStudyPlanChanged()
                    AppUtils.onStudyPlanSubscribeChanged(false, currentItemId?:"")
                }
            }

            361 -> {
                baseActivity?.hideLoading()
                baseActivity?.tipSad(bean.errorMsg, true)
            }

        }

    }

    /**
     * For tag 383, value must be a String id, or the cast throws. Each row whose childrenList
     * holds a child with that id gets its first match updated and is redrawn. For example, an id
     * found in rows 0 and 2 redraws both rows.
     */
    private fun handlePlanItemSubscription(bean: PrintEventBean?) {

        when (bean?.eventTag) {

            383 -> {//同步对应计划的订阅状态
                planAdapter?.let { adapter ->
                    val isSubscribed: Boolean = bean.isValueBoolean
                    val id: String = bean.value as String
                    adapter.data?.forEachIndexed { index, item ->
                        item.childrenList?.find { TextUtils.equals(it.itemId, id) }
                            ?.let { bean ->
                                bean.subscribed = isSubscribed
                                adapter.notifyItemChanged(index)
                            }
                    }
                }
            }
        }
    }

    //取消订阅dialog回调
    private fun onDeleteConfirmed(id: String?, activity: BaseActivity<out ViewDataBinding>?, confirmed: Boolean) {
        if (confirmed) {
            askDialog.dismiss()
            id?.let { id ->
                activity?.showLoading()
                studyPlanVm?.let { vm ->
                    studyPlanLiveData?.let { liveData ->
                        val otherInput = Input.absent<String>()
                        Utils.__checkNotNull(id, "id == null")
                        val deleteInput = DeleteInput(id, otherInput)
                        val builder = DeleteStudyPlanMutation.builder()
                        builder.deleteInput = deleteInput
                        Utils.__checkNotNull(deleteInput, "deleteInput == null")
                        val mutation = DeleteStudyPlanMutation(builder.deleteInput)
                        val observable = Rx2Apollo.from(vm.apolloApi.mutate(mutation))
                        val client = ApiClient.getClient()!!
                        // The subscription is kept on the view model, and DeletePlanObserver
                        // reports its result to studyPlanLiveData.
                        vm.observerLog = client.schedule(observable)
                            .subscribeWith(DeletePlanObserver(liveData, vm))
                    }
                }
            }
        } else {
            askDialog.dismiss()
        }
    }

    /**
     * Created on first use, so each helper keeps one dialog instance.
     */
    private val askDialog by lazy {
        CommonAskDialog().apply {
            contentLayout = R.layout.base_dialog_text_tip
            isShowIcon = true
        }
    }

    /**
     * Changes the text only when the content root is a ViewGroup whose first child is a TextView;
     * otherwise the layout is left as it is.
     */
    private fun applyCancelTip(view: View) {
        if (view !is ViewGroup) {
            return
        }
        if (view.childCount < 1) {
            return
        }
        val child: View = view.getChildAt(0)
        if (child !is TextView) {
            return
        }
        val tv: TextView = child
        tv.setText(R.string.base_study_plan_cancel_tip)
    }

}
