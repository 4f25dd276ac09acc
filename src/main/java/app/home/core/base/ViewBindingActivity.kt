package app.home.core.base

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.base.base.BaseActivity
import shared.core.helpers.LazyHelper

/**
 * The older photo screens' base: a bound layout, a view that stands for loading, the status-bar
 * type as the title-bar mode, and view models built through their injected constructors.
 */
abstract class ViewBindingActivity<T : ViewDataBinding> : BaseActivity<T>() {
    open fun getLoadingView(): View? = null

    open fun getStatusBarType(): Byte = 3

    override fun getTitleBarMode(): Byte = getStatusBarType()

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LazyHelper.getActivityFactory(this)
}
