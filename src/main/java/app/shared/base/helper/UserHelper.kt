package app.shared.base.helper

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.pelmebex.base.ui.transition.ShowStagAct
import com.pelmebex.base.work.SearchPrinterTask
import com.pelmebex.login.databinding.LgActMainBinding
import com.pelmebex.login.vm.MainVm
import javax.inject.Inject

/**
 * What the main screen hands to its user events: its view model and views, the search for printers
 * of the local network, and the stage picker.
 */
class UserHelper @Inject constructor(
    val searchPrinter: SearchPrinterTask,
    val stagAct: ShowStagAct,
) {
    var mainVm: MainVm? = null
    var binding: LgActMainBinding? = null

    /** The "no printer yet" prompt: it goes, and the user picks the kind of printer to add. */
    fun onNoDeviceClick(view: View) {
        binding?.noDeviceLayout?.visibility = View.GONE
        ARouter.getInstance().build("/personal/DeviceTypeCheckAct").navigation(view.context)
    }

    companion object {
        /** The signed-in user, or null before one is loaded. */
        @JvmStatic
        fun getDefault(): com.pelmebex.datasql.bean.UserBean? = com.pelmebex.base.user.UserSession.user
    }
}
