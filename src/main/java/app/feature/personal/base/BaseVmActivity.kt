package app.feature.personal.base

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.ViewDataBinding
import shared.app.personal.base.BaseBindingActivity

/**
 * The older personal screens whose binding is cast where it is used (vBinding): the screen's
 * status-bar mode (getBarMode), the view under the status bar (getTargetView), error tips by string
 * resource.
 */
abstract class BaseVmActivity : BaseBindingActivity<ViewDataBinding>() {
    lateinit var vBinding: ViewDataBinding

    @JvmField
    val activity: BaseVmActivity = this

    open fun getBarMode(): Byte = 3

    open fun getTargetView(): View? = null

    override fun getStatusBarStyle(): Byte = getBarMode()

    override fun getTopView(): View? = getTargetView()

    override fun initBinding() {
        super.initBinding()
        vBinding = mDataBind
    }

    fun showErrorMessage(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }
}
