package lib.app.base.observer

import com.pelmebex.appfile.fragment.BaseObserver
import com.pelmebex.base.vm.PrintFinishVm

/**
 * Takes the answer whether the user's orders go straight to the printer: if so the page follows
 * the order on the socket, else it shows the wait for the admin's review.
 */
class OrderStateObserver(private val finishVm: PrintFinishVm) : BaseObserver<Boolean>() {
    override fun getTag() = "PrintFinishAct OrderStateQuery"

    override fun onSuccess(flag: Boolean) {
        finishVm.openWebSocket = flag
    }
}
