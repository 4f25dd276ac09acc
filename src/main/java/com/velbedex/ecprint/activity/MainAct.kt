/*
 * Runs the main screen: a bottom navigation that switches between a home and a personal tab
 * fragment, a start-side drawer holding a routed menu fragment, and a header showing the current
 * printer. initView injects the routed services, subscribes to the "main_observer" event channel,
 * builds the tab fragments and schedules deferred work: a log upload, a notification check, a
 * token request and a one-time update check. The visible tab is tracked by currentTab and
 * mCurrentFrag and kept across recreation through the saved "current" value. refreshDevices clears
 * session device data, broadcasts a local refresh action and asks MainVm for devices. Incoming
 * events then hide the loading state and redraw the header.
 */
package com.velbedex.ecprint.activity

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.velbedex.ecprint.R
import com.velbedex.ecprint.service.KeepLiveService
import com.velbedex.ecprint.service.LocalDeviceCheckService
import com.velbedex.ecprint.viewmodel.MainVm
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.iprovider.IFragmentService
import com.pelmebex.base.iprovider.IService
import com.pelmebex.base.ui.EmptyFragment
import com.pelmebex.base.update.UpdateAppVm
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.base.work.GcpTokenVm
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.UserBean
import com.pelmebex.dialog.CommonAskDialog
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import com.pelmebex.base.user.UserSession
import lib.core.base.dialog.UpdateAppDialog
import lib.core.base.observer.UpdateCheckObserver
import com.pelmebex.base.bus.EventBus
import com.pelmebex.network.ApiClient
import com.pelmebex.common.log.Logger2
import com.pelmebex.common.notify.NotificationHelper
import core.print.base.prefs.PreferenceUtil
import core.tools.kit.text.check.ValueUtils

@AndroidEntryPoint
@Route(path = "/print/MainAct")
class MainAct : Hilt_MainAct(), BottomNavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept in a field so onDestroy removes the same instance initView added; initView must run
     * first or onDestroy throws on the uninitialized lateinit.
     */
    private lateinit var mDrawerListener: MenuDrawerListener

    /**
     * These providers are filled by ARouter.getInstance().inject(this) in initView and may stay
     * null. Every use guards with ?. and the fragment services fall back to EmptyFragment.
     */
    @Autowired(name = "/home/HomeServiceImpl")
    @JvmField
    var homeService: IService? = null
    @Autowired(name = "/personal/PersonalServiceImpl")
    @JvmField
    var personalService: IService? = null
    @Autowired(name = "/home/HomeFragmentServiceImpl")
    @JvmField
    var homeFragmentService: IFragmentService? = null
    @Autowired(name = "/personal/PersonalFragmentServiceImpl")
    @JvmField
    var personalFragmentService: IFragmentService? = null

    /**
     * The delegates are wrapped by the getters below, so each ViewModel is resolved on first
     * access and the dialog is only constructed when first shown.
     */
    private val mainVmLazy = viewModels<MainVm>()
    private val updateAppVmLazy = viewModels<UpdateAppVm>()
    private val tokenVmLazy = viewModels<GcpTokenVm>()
    private val notifyDialogLazy = lazy { CommonAskDialog() }

    /**
     * All three are set by setInitFragment during initView; onNavigationItemSelected and
     * switchFragment read them and so must not run earlier.
     */
    private lateinit var mHomeFrag: Fragment
    private lateinit var mPersonFrag: Fragment
    private lateinit var mCurrentFrag: Fragment
    /**
     * Set to 1 while home is shown and 2 while personal is shown; it is 0 only before
     * setInitFragment. On restore, any saved value other than 2 selects home.
     */
    private var currentTab = 0


    override fun getPageType(): Byte {
        return 1
    }

    override fun getLayoutId(): Int {
        return R.layout.act_main
    }

    val mainVm: MainVm
        get() = mainVmLazy.value
    val updateAppVm: UpdateAppVm
        get() = updateAppVmLazy.value
    private val tokenVm: GcpTokenVm
        get() = tokenVmLazy.value
    private val notifyDialog: CommonAskDialog
        get() = notifyDialogLazy.value

    @Inject
    lateinit var updateAppDialog: UpdateAppDialog

    override fun initView(bundle: Bundle?) {
        // Must precede setInitFragment, which reads the fragment services; without it both tabs
        // would fall back to EmptyFragment.
        ARouter.getInstance().inject(this)
        // Observed with this activity as lifecycle owner; onDestroy removes the channel by the
        // same name.
        EventBus.getDefault().with("main_observer", PrintEventBean::class.java)
                .observe(this, MainObserver())
        mDataBind.showHome = true
        // Clearing the tint lets the drawables swapped in onNavigationItemSelected show in their
        // own colours.
        mDataBind.printMainactNavView.itemTextColor = null
        mDataBind.printMainactNavView.itemIconTintList = null
        // Registered before setInitFragment, so setting selectedItemId during a restore can run
        // onNavigationItemSelected and apply the matching title colour and icons.
        mDataBind.printMainactNavView.setOnNavigationItemSelectedListener(this)
        // 为fragment容器设置初始fragment
        setInitFragment(bundle)
        // The non-null cast throws if navigation yields null or anything other than a Fragment.
        val menuFragment = ARouter.getInstance().build("/personal/MenuFragment").navigation() as Fragment
        supportFragmentManager.commit {
            add(R.id.flMainMenu, menuFragment)
        }
        // 添加刷新设备监听
        mDrawerListener = MenuDrawerListener()
        mDataBind.printMainactDlMenu.addDrawerListener(mDrawerListener)
        // 延迟0.5秒执行
        delay(500) {
            AppLogTask.get().upload()
            // 检查通知权限及进度通知渠道，未开启时提示
            val notificationHelper = NotificationHelper.getDefault()
            // Notifications count as enabled only if they are allowed app-wide and, on API 26 and
            // above, the "progress" channel is not at IMPORTANCE_NONE. For example, with the app
            // allowed but that channel muted, the result is false and the dialog is shown. The
            // channel is created first when missing so its importance can be read.
            var areNotificationsEnabled = NotificationManagerCompat.from(notificationHelper.context)
                    .areNotificationsEnabled()
            val notificationManager = notificationHelper.notificationManager
            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                var notificationChannel = notificationManager.getNotificationChannel("progress")
                if (notificationChannel == null) {
                    val channel = NotificationChannel("progress", "进度通知", NotificationManager.IMPORTANCE_HIGH)
                    channel.setBypassDnd(true)
                    notificationHelper.notificationManager.createNotificationChannel(channel)
                    notificationChannel = notificationHelper.notificationManager.getNotificationChannel("progress")
                }
                areNotificationsEnabled = areNotificationsEnabled &&
                        notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
            }
            if (!areNotificationsEnabled) {
                notifyDialog.show(supportFragmentManager, null)
            }
            tokenVm.requestToken()

            // 检查版本更新
            val channelCode = ValueUtils.getMetaData("UMENG_CHANNEL")
            // The check needs non-empty channel meta-data and runs once per UpdateAppVm. The flag
            // is set before subscribing, and because the ViewModel is activity-scoped, a recreated
            // activity keeps it true and skips the check.
            if (!TextUtils.isEmpty(channelCode) && !updateAppVm.isFirstCheck) {
                updateAppVm.isFirstCheck = true
                val checkObservable = updateAppVm.repository.checkUpdate(channelCode)
                val client = ApiClient.getClient()
                // The response passes through the client's transform, is parsed by updateAppVm on
                // the io scheduler and is delivered on the main thread to UpdateCheckObserver. The
                // disposable is stored on the ViewModel.
                updateAppVm.observerLog = checkObservable
                        .compose { upstream -> client.transform(upstream) }
                        .map { response -> updateAppVm.parseResponse(response) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(UpdateCheckObserver(updateAppVm))
            }
        }


    }

    /**
     * On restore, fragments are looked up by tag instead of being added. A missing home falls back
     * to EmptyFragment, and a missing personal fragment falls back to a fresh tab fragment from
     * the service. On a fresh start only home is added; personal is added later by switchFragment.
     */
    private fun setInitFragment(savedInstanceState: Bundle?) {
        supportFragmentManager.commit {
            if (savedInstanceState != null) {
                mHomeFrag = supportFragmentManager.findFragmentByTag("home") ?: EmptyFragment()
                mPersonFrag = supportFragmentManager.findFragmentByTag("personal") ?: (personalFragmentService?.getTabFragment()
                ?: EmptyFragment())
                currentTab = savedInstanceState.getInt("current")
                if (currentTab == 2) {
                    // mCurrentFrag is set before selectedItemId because that setter may call
                    // onNavigationItemSelected. Its switchFragment then sees the same fragment and
                    // returns without a transaction.
                    mCurrentFrag = mPersonFrag
                    mDataBind.printMainactNavView.selectedItemId = R.id.menu_me_item
                } else {
                    mCurrentFrag = mHomeFrag
                    mDataBind.printMainactNavView.selectedItemId = R.id.menu_home_item
                }
            } else {
                mHomeFrag = homeFragmentService?.getTabFragment() ?: EmptyFragment()
                mPersonFrag = personalFragmentService?.getTabFragment() ?: EmptyFragment()
                currentTab = 1
                mCurrentFrag = mHomeFrag
                add(R.id.flMainContent, mCurrentFrag, "home")
            }
        }
    }

    override fun getMenu(): DrawerLayout {
        return mDataBind.printMainactDlMenu
    }

    // 底部tab切换时修改图标及切换碎片
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Both icons are reset to unselected first, and then only the chosen item gets its
        // selected icon.
        mDataBind.printMainactNavView.menu.findItem(R.id.menu_home_item).setIcon(R.drawable.icon_home_n)
        mDataBind.printMainactNavView.menu.findItem(R.id.menu_me_item).setIcon(R.drawable.icon_personal_n)
        if (menuItem.itemId == R.id.menu_home_item) {
            currentTab = 1
            mDataBind.showHome = true
            mDataBind.clMainTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.color_full_light_blue))
            // A detached fragment is replaced by a new one from the service, or by EmptyFragment,
            // before switching to it.
            if (mHomeFrag.isDetached) {
                mHomeFrag = homeFragmentService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(mHomeFrag, "home")
            menuItem.setIcon(R.drawable.icon_home_s)
        } else {
            currentTab = 2
            mDataBind.showHome = false
            mDataBind.clMainTitle.setBackgroundColor(ContextCompat.getColor(this, R.color.color_main_blue))
            if (mPersonFrag.isDetached) {
                mPersonFrag = personalFragmentService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(mPersonFrag, "personal")
            menuItem.setIcon(R.drawable.icon_personal_s)
        }
        // Returning true lets the view mark the item as selected.
        return true
    }

    // 刷新菜单里的设备数据
    fun refreshDevices() {
        // The loading state is hidden when MainObserver receives tag 100.
        showLoading()
        setLoadingText("正在刷新设备数据")
        UserSession.clearDeviceData()
        val intent = Intent().apply {
            action = "menu.refresh_device_action"
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        mainVm.requestDevices()
    }

    /**
     * 设置显示的打印机
     */
    private fun setCurrentDevice(currPrinter: PrinterBean?) {
        // A null printer shows placeholder text and hides the logo; the local-device tip is only
        // updated in the non-null branch.
        if (currPrinter == null) {
            mDataBind.printMainactTopName.text = resources.getText(R.string.not_choose_print_device)
            mDataBind.printMainactTopLogo.visibility = View.GONE
        } else {
            mDataBind.printMainactTopLogo.visibility = View.VISIBLE
            mDataBind.printMainactTopName.text = currPrinter.name
            if (ValueUtils.isLocalDevice(currPrinter.type)) {
                mDataBind.printMainactLocalTip.visibility = View.VISIBLE
            } else {
                mDataBind.printMainactLocalTip.visibility = View.GONE
            }
            val ivCurrDeviceIcon = mDataBind.printMainactTopLogo
            // An empty iconUrl uses the bundled icon; otherwise the image is loaded through
            // GlideImageLoader.
            if (TextUtils.isEmpty(currPrinter.iconUrl)) {
                ivCurrDeviceIcon.setImageResource(R.mipmap.icon_device_short_80)
            } else {
                GlideImageLoader.get().displayImage(mContext, currPrinter.iconUrl, ivCurrDeviceIcon)
            }
        }
    }

    // 切换fragment，并显示fragment
    fun switchFragment(fragment: Fragment, tag: String) {
        // Fragments are only hidden, never removed, so each tab keeps its state. The tag is used
        // only when a fragment is first added.
        if (mCurrentFrag == fragment) return
        supportFragmentManager.commit {
            if (fragment.isAdded) {
                hide(mCurrentFrag)
                show(fragment)
            } else {
                hide(mCurrentFrag)
                add(R.id.flMainContent, fragment, tag)
            }
        }
        mCurrentFrag = fragment
    }

    override fun onBackPressed() {
        // An open drawer is closed first; otherwise the activity finishes directly.
        if (mDataBind.printMainactDlMenu.isDrawerOpen(GravityCompat.START)) {
            mDataBind.printMainactDlMenu.closeDrawers()
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        mDataBind.printMainactDlMenu.removeDrawerListener(mDrawerListener)
        EventBus.getDefault().remove("main_observer")
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The flag is reset before refreshing, so later intents do nothing until it is set to true
        // again.
        if (PreferenceUtil.getBoolean("print_switch_device")) {
            PreferenceUtil.putBoolean("print_switch_device", false)
            refreshDevices()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger2.log("MainAct onResume " + UserSession.user)
        val user: UserBean? = UserSession.user
        // A user with a non-empty mobile gets the header from the session printer; otherwise
        // devices are requested from MainVm.
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            setCurrentDevice(UserSession.currentPrinter)
        } else {
            mainVm.requestDevices()
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", currentTab)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // This runs on every focus gain, so startService is repeated each time; KeepLiveService is
        // started only below API 26.
        if (hasFocus) {
            // 启动各模块服务及本地设备检测服务
            homeService?.let { startService(Intent(this, it.getService())) }
            personalService?.let { startService(Intent(this, it.getService())) }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                startService(Intent(this, KeepLiveService::class.java))
            }
            // LocalDeviceCheckService is started through the Application returned by MainVm rather
            // than through this activity.
            val context = mainVm.application()
            context.startService(Intent(context, LocalDeviceCheckService::class.java))
        }
    }

    fun showMenu(view: View) {
        // Opens the drawer from the start edge, and does nothing if it is already open.
        if (!mDataBind.printMainactDlMenu.isDrawerOpen(GravityCompat.START)) {
            mDataBind.printMainactDlMenu.openDrawer(GravityCompat.START)
        }
    }

    // 刷新设备列表
    inner class MenuDrawerListener : DrawerLayout.SimpleDrawerListener() {
        /**
         * Sends the same broadcast as refreshDevices on every open, but without clearing session
         * data or calling MainVm.
         */
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            val intent = Intent().apply {
                action = "menu.refresh_device_action"
            }
            LocalBroadcastManager.getInstance(this@MainAct).sendBroadcast(intent)
        }
    }

    // 暂无操作
    fun scanDevice(view: View) {
    }

    /**
     * Tag 100 hides loading and redraws the header, and 102 selects home and runs refreshDevices.
     * Tag 104 only selects home, and 103 shows the update dialog for the last response, or nothing
     * if that response is null. Any other tag, or a null event, is ignored.
     */
    inner class MainObserver : Observer<PrintEventBean?> {

        override fun onChanged(event: PrintEventBean?) {
            val eventTag = event?.eventTag
            if (eventTag == 100) {
                hideLoading()
                setCurrentDevice(UserSession.currentPrinter)
            } else if (eventTag == 102) {
                mDataBind.printMainactNavView.selectedItemId = R.id.menu_home_item
                refreshDevices()
            } else if (eventTag == 104) {
                mDataBind.printMainactNavView.selectedItemId = R.id.menu_home_item
            } else if (eventTag == 103) {
                val lastUpdateResponse = updateAppVm.lastUpdateResponse
                        ?: return
                updateAppDialog.show(mContext, lastUpdateResponse)
            }
        }
    }
}
