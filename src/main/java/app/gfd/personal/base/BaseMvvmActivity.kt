package app.gfd.personal.base

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import shared.app.personal.base.BaseBindingActivity

/**
 * The base of the older personal screens that keep their view models (DeviceManagerAct): a
 * BaseBindingActivity that is its own activity while it lives, knows whether its state is saved
 * (a fragment change then would fail) and names its status-bar style getPageStyle.
 */
abstract class BaseMvvmActivity<T : ViewDataBinding> : BaseBindingActivity<T>() {
    @JvmField
    var activity: BaseMvvmActivity<T>? = null

    @JvmField
    var stateSaved = false

    open fun getPageStyle(): Byte = 3

    override fun getStatusBarStyle(): Byte = getPageStyle()

    override fun onCreate(savedInstanceState: Bundle?) {
        activity = this
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        stateSaved = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        stateSaved = true
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        activity = null
        super.onDestroy()
    }

    fun showToastText(msg: String?, long: Boolean) {
        tip(msg, long)
    }
}
