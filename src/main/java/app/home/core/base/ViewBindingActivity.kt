package app.home.core.base

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.base.base.BaseActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import shared.core.helpers.LazyHelper

/**
 * The older photo screens' base: a bound layout, a view that stands for loading, the status-bar
 * type as the title-bar mode; its Hilt component serves its fragments, and its view models are
 * built through their injected constructors.
 */
abstract class ViewBindingActivity<T : ViewDataBinding> : BaseActivity<T>(), GeneratedComponentManager<Any> {
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    override fun getLoadingView(): View? = null

    override fun getStatusBarType(): Byte = 3

    override fun getTitleBarMode(): Byte = getStatusBarType()

    override fun generatedComponent(): Any {
        synchronized(this) {
            if (componentManager == null) componentManager = ActivityComponentManager(this)
        }
        return componentManager!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LazyHelper.getActivityFactory(this)
}
