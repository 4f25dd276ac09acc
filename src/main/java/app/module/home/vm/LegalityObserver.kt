package app.module.home.vm

import app.common.net.observer.ApiObserver
import com.alibaba.android.arouter.facade.Postcard
import com.pelmebex.datasql.bean.PicPrintBean
import com.velbedex.home.R
import com.velbedex.home.fragment.PhotoPrintListFrag
import com.velbedex.home.viewmodel.PhotoPrintVm

/**
 * With no photo blocked the order is placed; otherwise the blocked photos are marked illegal and
 * the user is told how many, and nothing is printed.
 */
class LegalityObserver(
    private val vm: PhotoPrintVm,
    private val frag: PhotoPrintListFrag?,
    private val postcard: Postcard,
    private val pics: List<PicPrintBean>,
) : ApiObserver<List<String>>() {
    override fun onSuccess(t: List<String>) {
        if (t.isEmpty()) {
            vm.applyPrint(frag, postcard, pics)
            return
        }
        for (pic in pics) {
            if (!pic.isAdd && pic.printUrl in t) pic.isIllegal = true
        }
        vm.switchEcHelper.dismiss()
        vm.showError(frag, vm.getString(R.string.home_photo_illegal).format(t.size))
    }

    override fun onError(ex: Throwable?, message: String?) {
        vm.switchEcHelper.dismiss()
        vm.showError(frag, message)
    }

    override fun getTag(): String = "PhotoPrintVm checkLegality"
}
