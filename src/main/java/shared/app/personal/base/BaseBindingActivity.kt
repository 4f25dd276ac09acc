/*
 * Base of screens that inject themselves in onCreate, before the superclass's onCreate runs,
 * through the activity component cast to BaseBindingActivityInjector. The title-bar mode comes
 * from getStatusBarStyle, 3 unless overridden, and view models come from LazyHelper's factory
 * built on the app component.
 */
package shared.app.personal.base

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.base.base.BaseActivity
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import shared.core.helpers.LazyHelper

/**
 * The older personal screens' base: a Hilt screen (its @Inject fields are set before it is built),
 * its status-bar style (getStatusBarStyle) and its tips by string resource.
 */
abstract class BaseBindingActivity<T : ViewDataBinding> : BaseActivity<T>(), GeneratedComponentManager<Any> {
    @Volatile
    private var componentManager: ActivityComponentManager? = null

    open fun getStatusBarStyle(): Byte = 3

    override fun getTitleBarMode(): Byte = getStatusBarStyle()

    override fun onCreate(savedInstanceState: Bundle?) {
        (generatedComponent() as BaseBindingActivityInjector).injectBaseBindingActivity(this)
        // Injection comes first so the superclass's onCreate and anything it calls already see the
        // injected fields.
        super.onCreate(savedInstanceState)
    }

    override fun generatedComponent(): Any {
        // Locks on the screen itself so only one manager is ever created, with the null check made
        // only inside the lock.
        synchronized(this) {
            if (componentManager == null) componentManager = ActivityComponentManager(this)
        }
        return componentManager!!.generatedComponent()
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = LazyHelper.getActivityFactory(this)

    fun showTip(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    fun showToast(@StringRes msgRes: Int) {
        tip(msgRes)
    }
}
