/*
 * Loads stages through StageVm and shows a stage-selection dialog. The chosen stage is either
 * handed to a caller's Consumer or saved through the view model, and a successful save posts
 * PrintEventBean updates to five MessageHub channels. The dialog's location action checks
 * permission first, then startLocation tries BaiDuLocationHelper and falls back to LocationTools
 * on the IO dispatcher before uploading through the same StageVm. ShowStagAct keeps one view model
 * and one dialog across calls, and showStagDialog must run first so that stageVm is set. Otherwise
 * startLocation's upload is silently skipped by the null-safe call.
 */
package com.pelmebex.base.ui.transition

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.pelmebex.base.R
import com.pelmebex.base.base.BaseActivity
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.StageBean
import com.pelmebex.base.dialog.ShowStageDialog
import com.pelmebex.base.vm.StageVm
import com.pelmebex.base.work.BaiDuLocationHelper
import com.pelmebex.base.work.LocationTools
import io.reactivex.functions.Consumer
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lib.common.core.bus.MessageHub
import com.pelmebex.permission.PermissionHelper

class ShowStagAct @Inject constructor() {
    /**
     * Created from the activity on the first showStagDialog call and reused after that;
     * startLocation reads it through the passed ShowStagAct instance.
     */
    var stageVm: StageVm? = null
    /**
     * A single dialog instance is reused; its listeners are reassigned after every successful
     * load, so they capture the activity and callback of the latest call.
     */
    var stageDialog = ShowStageDialog()

    companion object {
        fun startLocation(act: ShowStagAct, activity: BaseActivity<*>) {
            // GPS is checked before the loading indicator is shown, so this early return needs no
            // hideLoading.
            if (!LocationTools.get().checkGps()) {
                activity.tip(activity.getString(R.string.base_show_dialog_gps_no_open))
                return
            }
            activity.showLoading()
            activity.setLoadingText(R.string.base_show_dialog_gps_working)
            val baiDuLocationHelper = BaiDuLocationHelper()
            baiDuLocationHelper.startLocation(activity) { latitude, longitude ->
                baiDuLocationHelper.stopLocation()
                // A zero in either coordinate counts as no fix, so a result of (0.0, 116.4) also
                // triggers the fallback.
                if (latitude == 0.0 || longitude == 0.0) {
                    // No position from the helper: fall back to LocationTools off the main thread
                    activity.lifecycleScope.launch {
                        // getLocation runs on Dispatchers.IO so it stays off the main thread; the
                        // result is read back on the lifecycle scope's dispatcher, where
                        // hideLoading and tip are called.
                        val result = withContext(Dispatchers.IO) {
                            LocationTools.get().getLocation()
                        }
                        // The fallback returns an array indexed 0 and 1, and the same zero rule
                        // applies. On success the loading indicator is left showing here;
                        // onLocationRefreshed is the callback that hides it.
                        if (result[0] == 0.0 || result[1] == 0.0) {
                            activity.hideLoading()
                            activity.tip(activity.getString(R.string.base_show_dialog_get_fail_location))
                        } else {
                            act.stageVm?.uploadLocation(result[0], result[1])
                        }
                    }
                } else {
                    act.stageVm?.uploadLocation(longitude, latitude)
                }

            }
        }
    }

    fun showStagDialog(activity: BaseActivity<*>?, callback: Consumer<StageBean>? = null) {
        if (activity == null) {
            return
        }
        // The view model is scoped to the activity, so repeated calls on the same activity get the
        // same StageVm.
        if (stageVm == null) {
            stageVm = ViewModelProvider(activity).get(StageVm::class.java)
        }

        activity.showLoading()
        activity.setLoadingText(R.string.base_show_dialog_load_data)
        stageVm?.loadStages(object : StageVm.StageView {
            override fun onStagesLoaded(success: Boolean, message: String?) {
                activity.hideLoading()
                if (success) {
                    // With a callback, the dialog closes and the bean goes straight to the caller
                    // with no save. Without one, modifyStage saves it and onStageSaved closes the
                    // dialog. StageBean receives street before district, the reverse of the
                    // listener's parameter order.
                    stageDialog.onSaveListener = { province, city, district, street, stageId ->
                        if (callback != null) {
                            stageDialog.dismiss()
                            val stageBean = StageBean(province, city, street, district)
                            stageBean.resourceStageId = stageId

                            callback.accept(stageBean)
                        } else {
                            activity.showLoading()
                            activity.setLoadingText(R.string.base_show_dialog_update_data)
                            stageVm?.let {
                                val stageBean = StageBean(province, city, street, district)
                                stageBean.resourceStageId = stageId
                                it.modifyStage(stageBean)
                            }
                        }
                    }
                    // If the permission is denied, the callback gets false and nothing further
                    // happens; no tip is shown.
                    stageDialog.onLocationListener = {
                        if (LocationTools.get().hasPermission()) {
                            ShowStagAct.startLocation(this@ShowStagAct, activity)
                        } else {
                            PermissionHelper.requestPermissions(
                                PermissionHelper.LOCATION_PERMISSIONS,
                                activity.getString(R.string.base_show_dialog_location_hint)
                            ) {
                                if (it) {
                                    ShowStagAct.startLocation(this@ShowStagAct, activity)
                                }
                            }
                        }
                    }
                    stageDialog.show(activity.supportFragmentManager, null)
                } else {
                    activity.tip(message)
                }
            }

            // Each channel follows the same steps: take its current value, or create a new bean if
            // it has none, set a tag, and post with setValue. Because the existing bean is mutated
            // and reposted, observers see the same object with a changed tag. setValue requires
            // the main thread.
            override fun onStageSaved(success: Boolean, message: String?) {
                if (success) {
                    val eventBusStage: MutableLiveData<PrintEventBean> =
                        MessageHub.getDefault().getChannel("home_observer", PrintEventBean::class.java)
                    var eventBeanStage = eventBusStage.value as PrintEventBean?
                    if (eventBeanStage == null) {
                        eventBeanStage = PrintEventBean()
                    }
                    eventBeanStage.eventTag = 372
                    eventBusStage.setValue(eventBeanStage)

                    val eventMainBus: MutableLiveData<PrintEventBean> =
                        MessageHub.getDefault().getChannel("main_observer", PrintEventBean::class.java)
                    var eventMainBean = eventMainBus.value as PrintEventBean?
                    if (eventMainBean == null) {
                        eventMainBean = PrintEventBean()
                    }
                    eventMainBean.eventTag = 99
                    eventMainBus.setValue(eventMainBean)

                    val eventLibBus: MutableLiveData<PrintEventBean> =
                        MessageHub.getDefault().getChannel("lib_tab", PrintEventBean::class.java)
                    var eventLibBean = eventLibBus.value as PrintEventBean?
                    if (eventLibBean == null) {
                        eventLibBean = PrintEventBean()
                    }
                    eventLibBean.eventTag = 344
                    eventLibBus.setValue(eventLibBean)

                    val eventMeBus: MutableLiveData<PrintEventBean> =
                        MessageHub.getDefault().getChannel("personal_observer", PrintEventBean::class.java)
                    var eventMeBean = eventMeBus.value as PrintEventBean?
                    if (eventMeBean == null) {
                        eventMeBean = PrintEventBean()
                    }
                    eventMeBean.eventTag = 101
                    eventMeBus.setValue(eventMeBean)

                    val eventMenuHomeBus: MutableLiveData<PrintEventBean> =
                        MessageHub.getDefault().getChannel("menu_home", PrintEventBean::class.java)
                    var eventMenuHomeBean = eventMenuHomeBus.value as PrintEventBean?
                    if (eventMenuHomeBean == null) {
                        eventMenuHomeBean = PrintEventBean()
                    }
                    eventMenuHomeBean.eventTag = 372
                    eventMenuHomeBus.setValue(eventMenuHomeBean)

                    // The loading indicator and dialog close only after all five channels have
                    // been posted.
                    activity.hideLoading()
                    stageDialog.dismiss()

                } else {
                    // On failure the dialog stays open, so the user can retry the save.
                    activity.hideLoading()
                    activity.tip(message)
                }
            }

            // Ends the location flow: it clears the loading indicator that startLocation left
            // showing and refreshes the dialog's location display.
            override fun onLocationRefreshed() {
                activity.hideLoading()
                stageDialog.updateLocation()
            }
        })
    }
}
