/*
 * Adds an item to, or removes it from, the user's study plan when it is clicked on the home
 * screen. attach must run first: it stores the activity, lifecycle owner, presenter host and
 * fragment manager, and fetches StudyPlanInHomeVm. Clicking an unsubscribed item asks the view
 * model to add it. Clicking a subscribed item opens a confirm dialog that can send a
 * DeletePlanMutation. Both requests report to the same planLiveData, and both show the activity's
 * loading indicator first.
 */
package com.pelmebex.home.adapter.home

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.IItemBean
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.dialog.AddPlanSuccessDialogHelper
import com.pelmebex.base.dialog.SellDeviceDialog
import com.pelmebex.base.user.UserSession
import com.pelmebex.common.util.PrinterTypeUtil
import com.pelmebex.dialog.CommonAskDialog
import com.pelmebex.home.R
import com.pelmebex.home.observer.DeletePlanObserver
import com.pelmebex.home.ui.presenter.PresenterHost
import com.pelmebex.home.viewmodel.StudyPlanInHomeVm
import com.pelmebex.net.HttpClient
import com.pelmebex.widget.toast.PrinterHelper
import com.schema.api.DeletePlanMutation
import com.schema.api.type.DeleteInput
import javax.inject.Inject

class AddStudyPlanHelper @Inject constructor() {
    @Inject
    lateinit var sellDeviceDialog: SellDeviceDialog
    @Inject
    lateinit var addPlanSuccessDialogHelper: AddPlanSuccessDialogHelper
    private var presenterHost: PresenterHost? = null
    private var studyPlanVm: StudyPlanInHomeVm? = null
    private var baseActivity: BaseActivity<out ViewDataBinding>? = null
    private var lifecycleOwner: LifecycleOwner? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Shared result channel for both add and delete requests, so one observer sees both outcomes.
     */
    private val planLiveData = MutableLiveData<PrintEventBean>()
    val planAdapterLiveData: MutableLiveData<PrintEventBean> = g0.f.c.a.a.B0(
        "studyplan_adapter_observer",
        PrintEventBean::class.java,
        "MangoBus.getDefault()\n  …intEventBean::class.java)"
    )
    private var selectedItemId: String? = null
    var addAndDeletePlanListener: (() -> Unit)? = null

    /**
     * The free, vip and superVip flags go to UserSession.hasAccess, with null counting as false.
     * When access is refused, the join-member route string is passed on instead and nothing else
     * happens.
     */
    fun onAddItemClick(item: IItemBean) {
        if (UserSession.hasAccess(item.free == true, item.vip == true, item.superVip == true)) {
            selectedItemId = item.itemId
            val itemId = item.itemId
            if (itemId != null) {
                // A null subscribed flag counts as not subscribed, so it leads to the add path.
                if (item.subscribed == true) {
                    // fragmentManager!! throws NullPointerException if attach has not been called
                    // yet.
                    showDeletePlanDialog(baseActivity, fragmentManager!!, itemId)
                } else {
                    // With a local printer, only a toast is shown. No loading indicator appears
                    // and no request is sent.
                    if (PrinterTypeUtil.isLocalPrinter(UserSession.printerBean?.type)) {
                        val helper = PrinterHelper.getHelper()
                        helper.showToast(baseActivity?.getString(R.string.base_local_printer_forbid_add_study))
                        return
                    }
                    baseActivity?.showLoading()
                    // studyPlanVm is null when attach got a null activity, and then no request is
                    // made.
                    studyPlanVm?.addPlan(planLiveData, itemId)
                }
            }
        } else {
            g0.f.c.a.a.J0("/base/ShowJoinMemberAct")
        }
    }

    /**
     * Same flow as onAddItemClick but without the membership check. A null itemId does nothing.
     */
    fun addItemToPlan(item: IItemBean) {
        selectedItemId = item.itemId
        val itemId = item.itemId
        if (itemId != null) {
            if (item.subscribed == true) {
                showDeletePlanDialog(baseActivity, fragmentManager!!, itemId)
            } else {
                if (PrinterTypeUtil.isLocalPrinter(UserSession.printerBean?.type)) {
                    val helper = PrinterHelper.getHelper()
                    helper.showToast(baseActivity?.getString(R.string.base_local_printer_forbid_add_study))
                    return
                }
                baseActivity?.showLoading()
                studyPlanVm?.addPlan(planLiveData, itemId)
            }
        }
    }

    /**
     * Created once and reused, so each showDeletePlanDialog call replaces the button texts and
     * listeners on the same dialog instance.
     */
    private val askDialog: CommonAskDialog by lazy {
        CommonAskDialog().apply {
            setContentLayout(R.layout.base_dialog_text_tip)
            setShowIcon(true)
        }
    }

    private fun showDeletePlanDialog(
        c: BaseActivity<*>?,
        manager: FragmentManager,
        id: String?
    ) {
        askDialog.apply {
            setPositiveStringId(R.string.base_dialog_text_cancel)
            setNegativeStringId(R.string.base_dialog_text_not_cancel)
            // Replaces the dialog's tip text with the cancel-plan message through the shared
            // setter.
            setGetViewListener(CancelTextViewSetter.instance)
            setOnBottomClickListener(object : CommonAskDialog.OnBottomClickListener {
                override fun onBottomClick(opt: Boolean) {
                    // opt true dismisses the dialog and sends the delete request. opt false only
                    // dismisses it.
                    if (opt) {
                        this@apply.dismiss()
                        id?.let { itemId ->
                            c?.showLoading()
                            val liveData = planLiveData
                            studyPlanVm?.let { vm ->
                                //删除该学习计划
                                val absentInput = g0.g.a.i.h.a<String>()
                                // The id, and later the built input, are each checked with a "==
                                // null" message before the mutation is built.
                                g0.g.a.i.r.n.a(itemId, "id == null")
                                val deleteInput = DeleteInput(itemId, absentInput)
                                val builder = DeletePlanMutation.builder()
                                builder.deleteInput = deleteInput
                                g0.g.a.i.r.n.a(deleteInput, "deleteInput == null")
                                val mutation = DeletePlanMutation(builder.deleteInput)
                                // The mutation goes through the view model's apolloApi. The
                                // subscription is stored in vm.observerLog, and DeletePlanObserver
                                // receives the response along with planLiveData.
                                val observable = z0.c0.s.R0(vm.apolloApi.a(mutation))
                                val client = HttpClient.getClient()
                                vm.observerLog = g0.f.c.a.a.j(g0.f.c.a.a.h(client, observable))
                                    .subscribeWith(DeletePlanObserver(vm, liveData))
                            }
                        }
                    } else {
                        this@apply.dismiss()
                    }
                }
            })
            // Shown with no tag, using the fragment manager supplied to attach.
            show(manager, null)
        }
    }

    /**
     * Must run before any click handler. With a null baseActivity, no view model is fetched, so
     * add and delete requests are skipped.
     */
    fun attach(
        baseActivity: BaseActivity<out ViewDataBinding>?,
        lifecycleOwner: LifecycleOwner?,
        presenterHost: PresenterHost?,
        fm: FragmentManager
    ) {
        this.baseActivity = baseActivity
        this.lifecycleOwner = lifecycleOwner
        this.presenterHost = presenterHost
        this.fragmentManager = fm
        baseActivity?.let {
            // Scoped to the activity's ViewModelStore, so everything attached to the same activity
            // shares one StudyPlanInHomeVm.
            studyPlanVm = ViewModelProvider(it.viewModelStore, it.defaultViewModelProviderFactory)
                .get(StudyPlanInHomeVm::class.java)
        }
        // Both observations are bound to the lifecycle owner and are removed when it is destroyed.
        this.lifecycleOwner?.let {
            planLiveData.observe(
                it,
                Observer {

                })
            planAdapterLiveData.observe(
                it,
                Observer {

                })
        }
    }

    /**
     * Sets the dialog's tip text only when the view is a ViewGroup whose first child is a
     * TextView. Any other layout is left unchanged.
     */
    class CancelTextViewSetter private constructor() : CommonAskDialog.GetViewListener {
        override fun getView(view: View?) {
            if (view is ViewGroup) {
                if (view.childCount >= 1 && view.getChildAt(0) is TextView) {
                    val tv = view.getChildAt(0) as TextView
                    tv.setText(R.string.home_study_plan_cancel_tip)
                }
            }
        }

        companion object {
            val instance = CancelTextViewSetter()
        }
    }
}
