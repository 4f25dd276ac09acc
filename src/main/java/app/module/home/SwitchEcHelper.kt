package app.module.home

import android.app.Dialog
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.Postcard
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.IppPrinterResult
import com.pelmebex.datasql.bean.PicPrintBean
import com.velbedex.home.R
import com.velbedex.home.fragment.PhotoPrintListFrag

/**
 * When the local printer cannot be reached but can take jobs through the cloud, asks the user to
 * print through the cloud instead; on yes the print starts again.
 */
class SwitchEcHelper(private val client: ApolloClient) {
    private var dialog: Dialog? = null

    /** What the print was started with, to start it again. */
    class Params(
        @JvmField val activity: AppCompatActivity,
        @JvmField val frag: PhotoPrintListFrag?,
        @JvmField val postcard: Postcard,
        @JvmField val pics: List<PicPrintBean>,
    )

    fun interface OnSwitched {
        fun onSwitched(params: Params)
    }

    fun switchEc(params: Params, result: IppPrinterResult, onSwitched: OnSwitched) {
        dialog = AlertDialog.Builder(params.activity)
            .setMessage(R.string.home_common_switch_ec)
            .setPositiveButton(R.string.home_common_confirm) { _, _ -> onSwitched.onSwitched(params) }
            .setNegativeButton(R.string.home_common_cancel, null)
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }
}
