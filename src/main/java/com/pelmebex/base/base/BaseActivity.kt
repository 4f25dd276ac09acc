package com.pelmebex.base.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import android.content.Intent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenResumed
import com.pelmebex.dialog.LoadingDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.lang.reflect.ParameterizedType

/**
 * The screens' base. Newer screens give setLayoutId/initResource/loadData, older ones
 * getLayoutId/getTitleBarMode/initData; each pair defaults to the other. The title-bar mode is 1
 * for a screen drawn under a transparent status bar, 11 for the same with getContentView()
 * kept below the status bar, and 3 for a screen with its own title bar under a plain status bar.
 */
abstract class BaseActivity<T : ViewDataBinding> : AppCompatActivity() {
    lateinit var mDataBind: T

    /** The same binding under the names the older screens use. */
    lateinit var binding: T

    lateinit var dataBinding: T

    lateinit var mBinding: T

    lateinit var mContext: Activity

    @JvmField
    protected var context: Context? = null

    @JvmField
    protected var loadingDialog: LoadingDialog? = null

    private val handler = Handler(Looper.getMainLooper())

    @LayoutRes
    open fun setLayoutId(): Int = getLayoutId()

    @LayoutRes
    open fun getLayoutId(): Int = 0

    open fun initResource(): Byte = getTitleBarMode()

    open fun getTitleBarMode(): Byte = getPageType()

    open fun loadData(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData(savedInstanceState)
    }

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}

    /** The view kept below the status bar in mode 11. */
    open fun getContentView(): View? = getRootView()

    open fun getRootView(): View? = null

    /**
     * The screen's own title bar: under a transparent status bar (modes 1 and 11) it is moved down
     * by the status bar's height; under a plain one (mode 3) the status bar takes its colour.
     */
    open fun setTopView(): View? = null

    open fun getTopView(): View? = setTopView()

    /** The view that fades in when the screen opens. */
    open fun setAnimView(): View? = null

    /** The view models whose loading requests this screen shows. */
    open fun getViewModels(): ArrayList<out BaseViewModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        context = this
        val mode = initResource().toInt()
        if (mode == 1 || mode == 11) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        initBinding()
        if (mode == 11) {
            getContentView()?.let { it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight(), it.paddingRight, it.paddingBottom) }
        }
        getTopView()?.let { top ->
            if (mode == 1 || mode == 11) {
                top.setPadding(top.paddingLeft, top.paddingTop + statusBarHeight(), top.paddingRight, top.paddingBottom)
                if (top.layoutParams != null && top.layoutParams.height > 0) {
                    top.layoutParams.height += statusBarHeight()
                }
            } else {
                (top.background as? ColorDrawable)?.let { window.statusBarColor = it.color }
            }
        }
        setAnimView()?.let { view ->
            view.alpha = 0f
            view.animate().alpha(1f).setDuration(300).start()
        }
        loadData(savedInstanceState)
    }

    open fun initBinding() {
        val layoutId = setLayoutId()
        val bound: ViewDataBinding? = DataBindingUtil.setContentView(this, layoutId)
        // One layout can be bound by two screens under two binding classes: the screen's own class
        // (its type argument) is then built over the same views.
        val type = bindingClass()
        @Suppress("UNCHECKED_CAST")
        mDataBind = (if (bound != null && (type == null || type.isInstance(bound))) bound
            else type!!.getConstructor(Any::class.java, View::class.java)
                .newInstance(null, findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))) as T
        mDataBind.lifecycleOwner = this
        binding = mDataBind
        dataBinding = mDataBind
        mBinding = mDataBind
    }

    private fun bindingClass(): Class<*>? {
        var cls: Class<*>? = javaClass
        while (cls != null && cls.superclass != BaseActivity::class.java) {
            cls = cls.superclass
        }
        val arg = (cls?.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0)
        return if (arg is Class<*> && arg != ViewDataBinding::class.java) arg else null
    }

    private fun statusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Runs the block after the delay, once this screen is in front again if it is not then. */
    fun processDelay(delayMillis: Long, block: suspend CoroutineScope.() -> Unit) {
        handler.postDelayed({
            if (!isFinishing && lifecycle.currentState != Lifecycle.State.DESTROYED) {
                lifecycleScope.launch { whenResumed(block) }
            }
        }, delayMillis)
    }

    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        lifecycleScope.launch(block = block)
    }

    fun tip(msg: String?) {
        tip(msg, false)
    }

    fun tip(msg: String?, long: Boolean) {
        Toast.makeText(this, msg, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    fun tip(@StringRes msgRes: Int, long: Boolean) {
        tip(getString(msgRes), long)
    }

    fun tipSad(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    fun toast(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    fun showMessage(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    open fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }
        if (!loadingDialog!!.isShowing) {
            loadingDialog!!.show()
        }
    }

    open fun showLoading() {
        showLoadingDialog()
    }

    fun hideLoading() {
        hideLoadingDialog()
    }

    fun showToast(msg: String?) {
        tip(msg, false)
    }

    /** Closes the screen after the delay. */
    fun finishDelayed(delayMillis: Long) {
        handler.postDelayed({ finish() }, delayMillis)
    }

    fun setLoadingText(text: String?) {
        loadingDialog?.setLoadingText(text)
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    /** The newer screens' name for the view models whose loading requests this screen shows. */
    open fun loadViewModels(): ArrayList<out BaseViewModel?> = getViewModels()

    /** The screen's side menu, where it has one. */
    open fun getMenu(): DrawerLayout? = null

    fun showToastRes(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    fun tipYes(@StringRes msgRes: Int, long: Boolean) {
        tip(msgRes, long)
    }

    fun tipLong(msg: String?) {
        tip(msg, true)
    }

    /** Closes the screen after the delay. */
    fun delayFinish(delayMillis: Long) {
        finishDelayed(delayMillis)
    }

    /**
     * A launcher for a screen whose return this screen waits for (the request code names the
     * request); the block runs when that screen comes back.
     */
    fun registerResultLauncher(requestCode: Int, onResult: () -> Unit): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult() }

    /** The older Java screens' name for the title-bar mode (3: a plain status bar). */
    open fun getBarType(): Byte = 3

    fun setLoadingText(@StringRes textRes: Int) {
        setLoadingText(getString(textRes))
    }

    fun tip(@StringRes msgRes: Int) {
        tip(msgRes, false)
    }

    fun tipSad(msg: String?, long: Boolean) {
        tip(msg, long)
    }

    fun showMessage(msg: String?, long: Boolean) {
        tip(msg, long)
    }

    /** The older Java screens' other name for the title-bar mode. */
    open fun getPageType(): Byte = getBarType()

    /** A message, short or long (the older screens' name). */
    fun showToast(msg: String?, long: Boolean) {
        tip(msg, long)
    }

    fun showErrorMessage(msg: String?, long: Boolean) {
        tip(msg, long)
    }

    fun tipSad(msg: String?) {
        tipSad(msg, false)
    }

    /** The newer screens' name for the screen itself. */
    val mActivity: BaseActivity<T>
        get() = this

    /** The view the loading indicator belongs to (the older screens' name); none by default. */
    open fun getLoadingView(): View? = null

    /** The older screens' other name for the status-bar mode. */
    open fun getStatusBarType(): Byte = getBarType()

    /** The title of the older device screens' own title bar (setTopTitleView names it). */
    private var topTitleView: android.widget.TextView? = null

    fun setTopTitleView(view: android.widget.TextView?) {
        topTitleView = view
    }

    fun setTopTitleValue(@StringRes titleRes: Int) {
        topTitleView?.setText(titleRes)
    }

    /** The text on the right of that title bar (an action such as refresh), hidden until a step names it. */
    @JvmField
    var tvTopRight: android.widget.TextView? = null

    fun setTopTitleRightView(view: android.widget.TextView?) {
        tvTopRight = view
    }

    fun setTopTitleRightText(@StringRes textRes: Int) {
        tvTopRight?.setText(textRes)
        tvTopRight?.visibility = View.VISIBLE
    }

    fun setTopRightTitleValue(@StringRes textRes: Int) {
        setTopTitleRightText(textRes)
    }

    fun hideTopTitleRightView() {
        tvTopRight?.visibility = View.GONE
    }
}
