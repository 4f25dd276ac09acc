package com.pelmebex.base.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

/**
 * The fragments' base: the layout (setLayoutId, or getLayoutId in the older fragments) is bound
 * into mDatabind, then initView, initListeners and initData run. mActivity is the screen it sits
 * in when that is one of the app's screens.
 */
abstract class BaseFragmentX<T : ViewDataBinding> : Fragment() {
    lateinit var mDatabind: T

    /** The same binding under the names the older fragments use. */
    lateinit var binding: T

    lateinit var mBinding: T

    @JvmField
    var mActivity: BaseActivity<*>? = null

    private val handler = Handler(Looper.getMainLooper())

    @LayoutRes
    open fun setLayoutId(): Int = getLayoutId()

    @LayoutRes
    open fun getLayoutId(): Int = 0

    open fun initView() {
        initViews()
    }

    open fun initViews() {}

    open fun initListeners() {
        initListener()
    }

    open fun initListener() {}

    open fun initData() {}

    /** Whether the fragment handled the back press itself. */
    open fun handleBack(): Boolean = false

    /** Whether the fragment took the last back press itself (the older steps' flag). */
    @JvmField
    var backConsumed = false

    /**
     * Puts back the title of the step before this one, as back leaves it (the older binding steps'
     * names); whether it set one.
     */
    open fun initTitleBar(): Boolean = setTitle()

    open fun setTitle(): Boolean = false

    /** The title bar's action on the right (the older binding steps): by default it loads the step again. */
    open fun save() {
        reload()
    }

    open fun reload() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as? BaseActivity<*>
        activity = mActivity
        this.context = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mDatabind = DataBindingUtil.inflate(inflater, setLayoutId(), container, false)
        mDatabind.lifecycleOwner = viewLifecycleOwner
        binding = mDatabind
        mBinding = mDatabind
        mRootView = mDatabind.root
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        initData()
        loadAd()
    }

    /** Loads the ad an ad fragment shows, once its view is set up. */
    open fun loadAd() {}

    /** Runs the block after the delay if the fragment's view is still there. */
    fun processDelay(delayMillis: Long, block: () -> Unit) {
        handler.postDelayed({
            if (view != null && lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) block()
        }, delayMillis)
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDetach() {
        mActivity = null
        activity = null
        context = null
        super.onDetach()
    }

    /** Reloads the fragment's list if another page marked it stale. */
    open fun refreshIfUpdated() {}

    // ---- the older Java fragments' names for their screen's loading dialog and tips ----

    fun showLoading() {
        mActivity?.showLoading()
    }

    fun dismissLoading() {
        mActivity?.hideLoading()
    }

    fun setLoadingText(text: String?) {
        mActivity?.setLoadingText(text)
    }

    fun showToast(msg: String?) {
        mActivity?.showToast(msg)
    }

    fun showLoadingDialog() {
        mActivity?.showLoading()
    }

    fun hideLoading() {
        mActivity?.hideLoading()
    }

    fun setLoadingText(@androidx.annotation.StringRes textRes: Int) {
        mActivity?.setLoadingText(textRes)
    }

    fun showToast(@androidx.annotation.StringRes msgRes: Int) {
        mActivity?.tip(msgRes)
    }

    /** The fragment's root view, as the older fragments name it. */
    lateinit var mRootView: View

    /** The host screen and its context, as the older Java fragments name them (set on attach). */
    @JvmField
    var activity: BaseActivity<*>? = null

    @JvmField
    var context: Context? = null

    /** Reloads what the page shows (the older fragments' name). */
    open fun refreshData() {}

    /** Called each time the page comes to the front (its pager resumes only the current page). */
    open fun onPageVisible() {}

    private var lazyLoaded = false

    /** Runs once, the first time the fragment is in front. */
    open fun onLazyLoad() {}

    override fun onResume() {
        super.onResume()
        onPageVisible()
        if (!lazyLoaded) {
            lazyLoaded = true
            onLazyLoad()
        }
    }

    fun hideLoadingDialog() {
        mActivity?.hideLoading()
    }

    /** The fragment's context, as the newer fragments name it. */
    val mContext: Context?
        get() = context

    /** Runs the block on the main thread after the delay, while the fragment's view lives. */
    fun launchDelay(delayMillis: Long, block: () -> Unit) {
        processDelay(delayMillis, block)
    }

    /** Whether the fragment handled the back press itself (the newer fragments' name). */
    open fun onBackPressed(): Boolean = false
}
