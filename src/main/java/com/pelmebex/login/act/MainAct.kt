/*
 * Runs the app's main screen: a four-slot bottom navigation, a start-side drawer holding a routed
 * menu fragment, and an event handler that reacts to numeric eventTag values on the
 * "main_observer" bus channel. loadData injects the routed tab services, subscribes the handler,
 * starts the channel and startup queries, and builds the tab fragments. Tab taps go through
 * onNavigationItemSelected, then setSecondFrag or setThirdFrag, then switchFragment, which hides
 * the visible fragment and shows or adds the target. The second and third slots change content and
 * label with the user's stage. currentTab records the active tab; it is saved in
 * onSaveInstanceState and read back by setInitFragment after recreation.
 */
package com.pelmebex.login.act

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bean.RouteArgsValue
import com.pelmebex.base.glide.GlideImageLoader
import com.pelmebex.base.iprovider.IFragmentService
import com.pelmebex.base.ui.EmptyFragment
import com.pelmebex.base.update.UpdateAppVm
import com.pelmebex.base.vm.InitializeVm
import com.pelmebex.base.vm.ServiceStatusVm
import com.pelmebex.base.work.AppLogTask
import com.pelmebex.base.work.LocalDeviceCheckHandler
import com.pelmebex.login.R
import com.pelmebex.login.databinding.LgActMainBinding
import com.pelmebex.login.vm.ChannelVm
import com.pelmebex.login.vm.MainVm
import dagger.hilt.android.AndroidEntryPoint
import app.api.query.AppLogRequest
import app.graphql.query.FrontPageConfigsQuery
import app.api.query.ChannelRequest
import com.pelmebex.base.bus.EventBus
import app.core.base.initialize.InitializeObserver
import app.core.base.initialize.InitializeResponseMapper
import com.pelmebex.base.user.UserSession
import com.pelmebex.base.util.AppUtils
import com.pelmebex.common.log.Logger2
import core.print.base.prefs.PreferenceUtil
import app.shared.base.helper.UserHelper
import app.core.login.observer.ChannelObserver
import com.pelmebex.network.ApiClient
import app.core.route.state.RouteState
import com.pelmebex.common.utils.DensityUtils
import support.rx.RxUtils
import io.reactivex.Observable
import javax.inject.Inject
import kotlin.jvm.JvmField

// sn of the user already counted in this process, so each app session counts once per user.
private var noDeviceCountedSn: String? = null

@AndroidEntryPoint
@Route(path = "/lg/MainAct")
class MainAct : Hilt_MainAct<LgActMainBinding>(), BottomNavigationView.OnNavigationItemSelectedListener{

    /**
     * Holds the dialogs opened by EventObserver. Its updateAppVm is set in loadData before the
     * update check is scheduled, so tag 104 can read the update response from it.
     */
    @Inject
    lateinit var dialogHelper :MainActDialogHelper

    /**
     * Gets mainVm and binding in loadData. Several EventObserver branches go through
     * userHelper.binding and userHelper.mainVm with safe calls, so those steps do nothing while
     * they are unset.
     */
    @Inject
    lateinit var userHelper : UserHelper

    /**
     * The fragment currently shown in the content container. switchFragment compares against it
     * and hides it, so it must be set before the first switch.
     */
    lateinit var currentFrag: Fragment

    /**
     * Each tab fragment is found by its tag after recreation, otherwise taken from its routed
     * service, otherwise an EmptyFragment. The tab handlers replace a detached one with a fresh
     * instance.
     */
    lateinit var homeFrag: Fragment
    lateinit var studyFrag: Fragment
    lateinit var topicFrag: Fragment
    lateinit var resFrag: Fragment
    lateinit var mallFrag: Fragment
    lateinit var personFrag: Fragment

    /**
     * lateinit, so onDestroy checks isInitialized before removing it. That covers an activity
     * destroyed before loadData ran.
     */
    lateinit var drawerListener :MenuDrawerListener

    /**
     * The six services stay null until ARouter's inject runs at the start of loadData. A service
     * that is still null makes its tab fall back to EmptyFragment.
     */
    @Autowired(name = "/home/HomeFragmentServiceImpl")
    @JvmField
    var homeService:IFragmentService? = null
    @Autowired(name = "/sp/StudyPlanFragmentServiceImpl")
    @JvmField
    var studyPlanService:IFragmentService? = null
    @Autowired(name = "/tp/TopicFragmentServiceImpl")
    @JvmField
    var topicService:IFragmentService? = null
    @Autowired(name = "/res/ResourceFragmentServiceImpl")
    @JvmField
    var resourceService:IFragmentService? = null
    @Autowired(name = "/ml/MallFragmentServiceImpl")
    @JvmField
    var mallService:IFragmentService? = null
    @Autowired(name = "/personal/PersonalFragmentServiceImpl")
    @JvmField
    var personalService:IFragmentService? = null

    // Selected tab: 1 home, 2 study plan, 3 third tab, 4 personal, 5 topic, 6 resource, 7 mall
    private var currentTab = 1

    /**
     * Changed only by event 109. While true, the home item shows a scroll-to-top icon with an
     * empty title. Tapping home while home is visible then posts eventTag 382 instead of
     * switching. updateMenuItems also leaves the home item untouched.
     */
    private var scrollToTopMode = false

    /**
     * Gives the base class the drawer layout that holds the menu.
     */
    override fun getMenu(): DrawerLayout {
        return mDataBind.printMainactDlMenu
    }

    override fun setLayoutId(): Int {
        return R.layout.lg_act_main
    }

    /**
     * Only stores the tab number into currentTab, with no range check and no fragment switch.
     */
    fun setHomeFrag(currentTab: Int) {
        this.currentTab = currentTab
    }

    /**
     * Order matters here. inject must run before setInitFragment, which reads the services. The
     * nav listener must be registered before setInitFragment sets selectedItemId during restore,
     * so that the selection reaches onNavigationItemSelected.
     */
    override fun loadData(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        serviceStopVm.observeStatus(this)

        // EventObserver is bound to this activity as lifecycle owner. onDestroy removes the
        // "main_observer" channel from the bus.
        EventBus.getDefault().with("main_observer",PrintEventBean::class.java).observe(this,EventObserver())
        // Clearing the text colour and the icon tint lets the menu drawables show their own
        // colours. The selected look comes only from swapping pressed and unpressed icons.
        mDataBind.bottomNav.itemTextColor = null
        mDataBind.bottomNav.itemIconTintList = null
        mDataBind.bottomNav.setOnNavigationItemSelectedListener(this)
        ChannelRequest.builder()
        val request = ChannelRequest()
        // The channel query is wrapped as an Rx observable, bound to the shared ApiClient, and
        // mapped through parseChannel. The subscription is kept in channelVm.observerLog.
        val channelObservable = RxUtils.toObservable(channelVm.apolloApi.query(request))
        val channelClient = ApiClient.getClient()
        channelVm.observerLog = RxUtils.bindClient(channelClient, channelObservable)
            .map { channelVm.parseChannel(it) }
            .subscribeWith(ChannelObserver())
        // Assigned before the delayed check so the tag 104 handler can reach the same view model's
        // response.
        dialogHelper.updateAppVm = updateAppVm
        processDelay(500){
            updateAppVm.checkUpdate()
        }
        
        // Wiring is done before loadCurrUser, so handlers that read userHelper.mainVm or
        // userHelper.binding find them set.
        userHelper.mainVm = mainVm
        userHelper.binding = mDataBind
        mainVm.loadCurrUser(null)

        // Needs savedInstanceState to choose between restoring the saved tab and adding home
        // fresh.
        setInitFragment(savedInstanceState)
        // The menu fragment is built on every call but added only on a fresh start. After
        // recreation the fragment manager restores the one added earlier, so adding again would
        // stack a second copy.
        val menuFrag = ARouter.getInstance().build("/personal/MenuFragment").navigation() as Fragment
        
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.print_mainact_menu,menuFrag)
                .apply { AppUtils.commitSafely(this, this@MainAct) }
        }
        // Kept in a field so onDestroy can remove the same instance.
        drawerListener = MenuDrawerListener()
        mDataBind.printMainactDlMenu.addDrawerListener(drawerListener)

        // After 800 ms, requests the app log config and the splash configs, then sets eventTag 98
        // on mainLiveData, reusing the current value when there is one.
        processDelay(800){
            AppLogRequest.builder()
            val appLog = AppLogRequest()
            val appLogObservable = RxUtils.toObservable(initializeVm.apolloApi.query(appLog))
            val appLogClient = ApiClient.getClient()
            val configsObservable = RxUtils.toObservable(initializeVm.apolloApi.query(FrontPageConfigsQuery()))
            // mergeDelayError lets both responses reach InitializeResponseMapper even if one
            // request fails. Any error is delivered only after both sources finish. The
            // subscription is kept in initializeVm.observerLog.
            initializeVm.observerLog = RxUtils.applySchedulers(
                Observable.mergeDelayError(RxUtils.bindClient(appLogClient, appLogObservable),
                    RxUtils.bindClient(appLogClient, configsObservable)).map(InitializeResponseMapper(initializeVm))
            ).subscribeWith(InitializeObserver())
            // Runs on the same delay, independent of the queries above.
            AppLogTask.get().initLog()
            val event = mainVm.mainAct.value ?: PrintEventBean()
            event.eventTag = 98
            mainVm.mainAct.value = event
        }
    }

    /**
     * Looking fragments up by tag first reuses instances the fragment manager restored, instead of
     * creating duplicates. A missing "current" key reads as 0, which matches no branch below.
     * Setting selectedItemId fires onNavigationItemSelected, and that performs the actual switch.
     */
    private fun setInitFragment(savedInstanceState : Bundle?){
        homeFrag = supportFragmentManager.findFragmentByTag("home") ?: homeService?.getTabFragment() ?: EmptyFragment()
        studyFrag = supportFragmentManager.findFragmentByTag("study") ?: studyPlanService?.getTabFragment() ?: EmptyFragment()
        topicFrag = supportFragmentManager.findFragmentByTag("topic") ?: topicService?.getTabFragment() ?: EmptyFragment()
        resFrag = supportFragmentManager.findFragmentByTag("res") ?: resourceService?.getTabFragment() ?: EmptyFragment()
        mallFrag = supportFragmentManager.findFragmentByTag("mall") ?: mallService?.getTabFragment() ?: EmptyFragment()
        personFrag = supportFragmentManager.findFragmentByTag("personal") ?: personalService?.getTabFragment() ?: EmptyFragment()
        if (savedInstanceState != null) {
            setHomeFrag(savedInstanceState.getInt("current"))
            when (currentTab) {
                1 -> {
                    currentFrag = homeFrag
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_home
                }
                2 -> {
                    currentFrag = studyFrag
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_tab_second
                }
                5 -> {
                    currentFrag = topicFrag
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_tab_second
                }
                6 -> {
                    currentFrag = resFrag
                    // Resources sits in the second slot for mall-stage users and in the third slot
                    // otherwise, matching setSecondFrag and setThirdFrag. Example: saved 6 with a
                    // mall-stage user selects tab_second.
                    mDataBind.bottomNav.selectedItemId = if (UserSession.isMallStage(UserSession.user?.stageRoot))
                        R.id.print_navigation_tab_second else R.id.print_navigation_tab_third
                }
                7 -> {
                    currentFrag = mallFrag
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_tab_third
                }
                3 -> {
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_tab_third
                }
                4 -> {
                    currentFrag = personFrag
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_personal
                }
            }
        } else {
            // On a fresh start home is added with tag "home", the tag this method searches for
            // after recreation.
            setHomeFrag(1)
            currentFrag = homeFrag
            supportFragmentManager.beginTransaction().add(R.id.print_mainact_fl_content, currentFrag, "home")
                .apply { AppUtils.commitSafely(this,this@MainAct) } }
    }

    /**
     * Every icon is first reset to its unpressed drawable, then the chosen branch sets the pressed
     * one. It always returns true, so the item is marked selected even when a second or third slot
     * tap does nothing because no user is logged in.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        updateMenuItems()
        when (menuItem.itemId) {
            R.id.print_navigation_home -> {
                currentTab = 1
                // A detached fragment is replaced by a new one from the service before switching.
                if (homeFrag.isDetached) {
                    homeFrag = homeService?.getTabFragment() ?: EmptyFragment()
                }
                // Re-tapping home in scroll mode keeps the current fragment. It posts eventTag 382
                // on both "home_observer" and "home_page_observer", reusing each channel's value
                // through mainVm.getValue.
                if(currentFrag == homeFrag && scrollToTopMode){
                    val liveDataHome = EventBus.getDefault().with("home_observer", PrintEventBean::class.java)
                    val homeValue = mainVm.getValue(liveDataHome)
                    homeValue.eventTag = 382
                    liveDataHome.value = homeValue
                    val liveData = EventBus.getDefault().with("home_page_observer", PrintEventBean::class.java)
                    val pageValue = mainVm.getValue(liveData)
                    pageValue.eventTag = 382
                    liveData.value = pageValue
                }else{
                    switchFragment(homeFrag,"home")
                }
                // In scroll mode the home item keeps the scroll-to-top icon set by event 109.
                if(!scrollToTopMode) menuItem.setIcon(R.drawable.lg_icon_mainact_home_press)
                mainVm.postEventTag94()
            }
            R.id.print_navigation_tab_second -> {
                // The second and third slots react only when a user is logged in.
                if (UserSession.user != null) {
                    setSecondFrag(menuItem)
                }
            }
            R.id.print_navigation_tab_third -> {
                if (UserSession.user != null){
                    setThirdFrag(menuItem)
                }
            }
            // currentTab 4 is what onSaveInstanceState stores for this tab.
            R.id.print_navigation_personal -> {
                currentTab = 4
                if (personFrag.isDetached) {
                    personFrag = personalService?.getTabFragment() ?: EmptyFragment()
                }
                switchFragment(personFrag,"personal")
                menuItem.setIcon(R.drawable.lg_icon_mainact_person_press)
                mainVm.postPersonalEvent(1045)
            }
        }

        return true
    }

    /**
     * Precedence: a study-plan stage (root or parent) gives study, tab 2. Otherwise a mall stage
     * gives resources, tab 6. Otherwise topic, tab 5. updateMenuItems uses the same order, so the
     * slot label matches its content.
     */
    private fun setSecondFrag(menuItem: MenuItem){
        if (UserSession.isStudyPlanStage(UserSession.user?.stageRoot) || UserSession.isStudyPlanParentStage(UserSession.user?.stageParent)) {
            currentTab = 2
            if (studyFrag.isDetached) {
                studyFrag = studyPlanService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(studyFrag,"study")
            menuItem.setIcon(R.drawable.lg_icon_mainact_study_press)
        } else if (UserSession.isMallStage(UserSession.user?.stageRoot)) {
            currentTab = 6
            if (resFrag.isDetached) {
                resFrag = resourceService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(resFrag,"res")
            menuItem.setIcon(R.drawable.lg_icon_mainact_res_press)
        } else {
            currentTab = 5
            if (topicFrag.isDetached) {
                topicFrag = topicService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(topicFrag,"topic")
            menuItem.setIcon(R.drawable.lg_icon_mainact_topic_press)
        }
    }

    /**
     * A mall-stage user gets the mall, tab 7. Everyone else gets resources, tab 6.
     */
    private fun setThirdFrag(menuItem: MenuItem){
        if (UserSession.isMallStage(UserSession.user?.stageRoot)){
            currentTab = 7
            if (mallFrag.isDetached) {
                mallFrag = mallService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(mallFrag,"mall")
            menuItem.setIcon(R.drawable.lg_icon_mainact_mall_press)
        }else{
            currentTab = 6
            if (resFrag.isDetached) {
                resFrag = resourceService?.getTabFragment() ?: EmptyFragment()
            }
            switchFragment(resFrag,"res")
            menuItem.setIcon(R.drawable.lg_icon_mainact_res_press)
        }
    }

    /**
     * Handles two extras: an exit flag, and a tab type naming which slot to select.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Finishes and ends the process after 500 ms. The return skips tab handling for this
        // intent.
        if(intent?.getBooleanExtra("key_exit_app",false) == true){
            processDelay(500){
                finish()
                System.exit(0)
            }
            return
        }
        val argValue = intent?.getStringExtra("KEY_ACT_TYPE")
        // A null or empty tab type leaves the selection unchanged.
        if(TextUtils.isEmpty(argValue)) return
        for (i in 0 until mDataBind.bottomNav.menu.size()) {
            // The type is matched against the current menu titles. Because updateMenuItems
            // relabels slots 2 and 3 by stage, the same type can land on different slots for
            // different users. Only the first match is used.
            if (TextUtils.equals(RouteArgsValue.NAV_MAIN_TAB_TYPE_TO_TITLE[argValue],mDataBind.bottomNav.menu.getItem(i).title)) {
                // A match at index 0 to 3 maps to that slot's id. Any other index maps to 0.
                val id = when (i) {
                    0 -> R.id.print_navigation_home
                    1 -> R.id.print_navigation_tab_second
                    2 -> R.id.print_navigation_tab_third
                    3 -> R.id.print_navigation_personal
                    else -> 0
                }
                mDataBind.bottomNav.selectedItemId = id
                break
            }
        }
    }


    /**
     * Three separate when blocks run on each value: dialogs, user state, then tab selection and
     * scroll mode. A tag can fire one branch in each block. A null value matches none.
     */
    inner class EventObserver :Observer<PrintEventBean?>{
        override fun onChanged(value: PrintEventBean?) {
            // Dialogs driven by main events
            when (value?.eventTag) {
                104 -> {
                    // Opens the update screen only when the update view model already holds a
                    // response.
                    val response = dialogHelper.updateAppVm?.res
                    if (response != null) {
                        ARouter.getInstance().build("/base/AppUpdateTransAct")
                            .withSerializable("key_serializable_bean", response).navigation()
                    }
                }
                108 -> dialogHelper.preferentialDialog.init(supportFragmentManager)
                98 -> dialogHelper.couponsAlertDialog.init(supportFragmentManager)
                96 -> dialogHelper.vipReceiveHintDialog.onShow(supportFragmentManager)
                94 -> {
                    // The countdown dialog opens only while the home tab is current.
                    if (currentTab == 1) {
                        dialogHelper.memberCountdownDialog.init(supportFragmentManager)
                    }
                }
            }

            // User state driven by main events
            when (value?.eventTag) {
                100 -> {
                    // Opens the log-off screen when the user has a deletion record.
                    if (AppUtils.isNotEmpty(UserSession.user?.userDeleteRecordSn)) {
                        ARouter.getInstance().build("/personal/LogoffAct").navigation(this@MainAct)
                    }
                    if (UserSession.user != null) {
                        userHelper.searchPrinter.startSearch()
                    }
                    // Counts at most once per user sn per process, tracked by noDeviceCountedSn.
                    // It writes countNoDeviceInApp + 1 under the key sn + "key_no_device_in_app".
                    // A null sn becomes the text "null" in that key.
                    if (UserSession.currentDevice == null && !UserSession.hasBoundDevice()
                        && noDeviceCountedSn != UserSession.user?.sn) {
                        noDeviceCountedSn = UserSession.user?.sn
                        val countNoDeviceInApp = UserSession.countNoDeviceInApp
                        PreferenceUtil.putInt(UserSession.user?.sn + "key_no_device_in_app", countNoDeviceInApp + 1)
                    }
                    hideLoading()
                    updateMenuItems()
                    // The no-device layout is made visible only when the count equals exactly 2.
                    // No other count shows it here.
                    if (UserSession.user != null && UserSession.currentDevice == null
                        && !UserSession.hasBoundDevice() && UserSession.countNoDeviceInApp == 2) {
                        userHelper.binding?.noDeviceLayout?.visibility = View.VISIBLE
                        userHelper.binding?.noDeviceLayout?.setOnClickListener { userHelper.onNoDeviceClick(it) }
                    }
                    // updateMenuItems just reset the home icon, so the pressed icon is put back
                    // when home is current and scroll mode is off.
                    if (currentTab == 1 && !scrollToTopMode) {
                        userHelper.binding?.bottomNav?.menu?.findItem(R.id.print_navigation_home)
                            ?.setIcon(R.drawable.lg_icon_mainact_home_press)
                    }
                    // Preloads the three member images through Glide once mainVm is wired.
                    if (userHelper.mainVm != null) {
                        GlideImageLoader.get().preload(this@MainAct, UserSession.user?.baseMemberImg)
                        GlideImageLoader.get().preload(this@MainAct, UserSession.user?.preschoolMemberImg)
                        GlideImageLoader.get().preload(this@MainAct, UserSession.user?.schoolMemberImg)
                    }
                    if (userHelper.mainVm != null) {
                        val stagAct = userHelper.stagAct
                        val user = UserSession.user
                        // Users with an empty stageSn are shown the stage selection dialog.
                        if (user != null && TextUtils.isEmpty(user.stageSn)) {
                            stagAct.showStagDialog(this@MainAct, null)
                        }
                    }
                }
                // Moves to home, shows a loading text, refreshes the session, broadcasts the
                // device refresh action and reloads the user. Loading is hidden again by the 100
                // branch.
                102 -> {
                    userHelper.binding?.bottomNav?.selectedItemId = R.id.print_navigation_home
                    showLoading()
                    setLoadingText("\u6b63\u5728\u5237\u65b0\u6570\u636e")
                    UserSession.refresh()
                    val intent = Intent()
                    intent.action = "menu.refresh_device_action"
                    LocalBroadcastManager.getInstance(this@MainAct).sendBroadcast(intent)
                    userHelper.mainVm?.loadCurrUser(null)
                }
                99 -> {
                    updateMenuItems()
                    userHelper.binding?.bottomNav?.selectedItemId = R.id.print_navigation_home
                }
                107 -> {
                    showLoading()
                    userHelper.mainVm?.loadCurrUser(null)
                }
                // Clears user and login data, routes to pre-login, and finishes this screen.
                106 -> {
                    UserSession.clearUserInfo()
                    UserSession.clearLoginInfo()
                    ARouter.getInstance().build("/lg/PreLoginAct").navigation()
                    finish()
                }
                // Passes the printer search's temporary list to the printer dialog screen.
                95 -> {
                    ARouter.getInstance().build("/ipp/ShowPrinterDialogAct")
                        .withParcelableArrayList("key_local_printer_list", userHelper.searchPrinter.tempList)
                        .navigation()
                }
            }

            when (value?.eventTag) {
                105 -> {
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_home
                }
                // Only selects the slot; the content still follows the user's stage in
                // setSecondFrag.
                400 -> {
                    mDataBind.bottomNav.selectedItemId = R.id.print_navigation_tab_second
                }
                // Acts only when the requested mode differs from the current one. Example: true
                // while false hides labels, sets the first item's icon to 38 dp, and swaps in the
                // scroll icon with an empty title. false sets 24 dp and the pressed home icon and
                // title.
                109 -> {
                    if (value != null && scrollToTopMode != value.isValueBoolean) {
                        scrollToTopMode = value.isValueBoolean
                        // Finds the menu view among the nav's children and treats its first item
                        // view as the home item.
                        for (i in 0 until mDataBind.bottomNav.childCount) {
                            mDataBind.bottomNav.getChildAt(i).apply {
                                when (this) {
                                    is BottomNavigationMenuView -> {
                                        if ((this as BottomNavigationMenuView).childCount > 0) {
                                            (this as BottomNavigationMenuView).getChildAt(0).apply {
                                                if (this is BottomNavigationItemView) {
                                                    this.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED)
                                                    this.setIconSize(DensityUtils.dp2px(if(value.isValueBoolean) 38f else 24f).toInt())
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (value.isValueBoolean) {
                            setMenuItem(R.id.print_navigation_home,R.mipmap.lg_icon_scroll_to_top,R.string.base_text_empty)
                        } else {
                            setMenuItem(R.id.print_navigation_home,R.drawable.lg_icon_mainact_home_press,R.string.base_mainact_hometab)
                        }
                    }
                }
            }
        }
    }

    override fun setTopView(): View? {
        return null
    }

    /**
     * On every focus gain, clears document print data and restarts the device check: release runs
     * first, then a new check message is sent.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            mainVm.clearDataTask.clearDocPrint(mainVm.appDataBase)
            LocalDeviceCheckHandler.default.apply {
                release()
                sendCheckMsg()
            }
        }
    }

     /**
      * Resets icons to their unpressed drawables and sets stage-dependent titles. It uses the same
      * precedence as setSecondFrag and setThirdFrag: study plan, then mall, then topic.
      */
     fun updateMenuItems(){
         if (!scrollToTopMode){
             setMenuItem(R.id.print_navigation_home,R.drawable.lg_icon_mainact_home,R.string.base_mainact_hometab)
         }
        setMenuItem(R.id.print_navigation_personal,R.drawable.lg_icon_mainact_person,R.string.base_mainact_personaltab)
        if (UserSession.isStudyPlanStage(UserSession.user?.stageRoot) || UserSession.isStudyPlanParentStage(UserSession.user?.stageParent)) {
            setMenuItem(R.id.print_navigation_tab_second,R.drawable.lg_icon_mainact_study,R.string.base_mainact_study_plan_tab)
            setMenuItem(R.id.print_navigation_tab_third,R.drawable.lg_icon_mainact_res,R.string.base_mainact_resource_tab)
        } else if (UserSession.isMallStage(UserSession.user?.stageRoot)) {
            setMenuItem(R.id.print_navigation_tab_second,R.drawable.lg_icon_mainact_res,R.string.base_mainact_resource_tab)
            setMenuItem(R.id.print_navigation_tab_third,R.drawable.lg_icon_mainact_mall,R.string.base_mainact_mall_tab)
        } else {
            setMenuItem(R.id.print_navigation_tab_second,R.drawable.lg_icon_mainact_topic,R.string.base_mainact_topic_tab)
            setMenuItem(R.id.print_navigation_tab_third,R.drawable.lg_icon_mainact_res,R.string.base_mainact_resource_tab)
        } }

    /**
     * Sets both icon and title of the item with that id.
     */
    fun setMenuItem(menuId: Int, menuIcon: Int, menuText:Int) {
        val menuItem = mDataBind.bottomNav.menu.findItem(menuId)
        menuItem.setIcon(menuIcon)
        menuItem.setTitle(menuText)
    }

    /**
     * Opens the drawer only when it is not already open.
     */
    fun showMenu(view: View) {
        if (!mDataBind.printMainactDlMenu.isDrawerOpen(Gravity.START)) {
            mDataBind.printMainactDlMenu.openDrawer(Gravity.START)
        }
    }

    /**
     * Closes the drawer first; finishes only when it is already closed.
     */
    override fun onBackPressed() {
        if (mDataBind.printMainactDlMenu.isDrawerOpen(Gravity.START)) {
            mDataBind.printMainactDlMenu.closeDrawers()
        } else {
            finish()
        }
    }

     /**
      * The "current" key is read back by setInitFragment to pick the restored tab.
      */
     public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("current", currentTab)
    }

    /**
     * A cancelled result for request 305 acts like Back: it closes the drawer if open, otherwise
     * finishes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_CANCELED && requestCode == 305){
            onBackPressed()
        }
    }

    /**
     * Does nothing if the target is already shown. Otherwise it hides the current fragment and
     * shows the target if added, or adds it with its tag. The tag lets setInitFragment find it
     * after recreation. currentFrag is updated once the transaction is committed.
     */
    fun switchFragment(fragment: Fragment, tag:String?) {
        if (currentFrag == fragment) {
            return
        }
        if (fragment.isAdded) {
            supportFragmentManager.beginTransaction().hide(currentFrag)
                .show(fragment).commit()
        } else {
            supportFragmentManager.beginTransaction().hide(currentFrag)
                .add(R.id.print_mainact_fl_content, fragment, tag).commit()
        }
        currentFrag = fragment
    }

    /**
     * Resets RouteState.isFromOutSide on each resume and reloads the user when none is held.
     */
    override fun onResume() {
        super.onResume()
        RouteState.isFromOutSide = false
        if (UserSession.user == null) {
            mainVm.loadCurrUser()
        }
    }

    /**
     * Removes the drawer listener and both bus channels, then cancels every socket on the shared
     * client. The map is copied first, so cancelling never iterates the live map. Exceptions are
     * logged, and super.onDestroy runs last.
     */
    override fun onDestroy() {
        if (::drawerListener.isInitialized) {
            mDataBind.printMainactDlMenu.removeDrawerListener(drawerListener)
        }
        EventBus.getDefault().remove("main_observer")
        EventBus.getDefault().remove("home_observer")
        val client = ApiClient.getClient()
        try {
            val map = HashMap(client.socketMap)
            for (entry in map.entries) {
                entry.value?.cancel()
            }
            client.socketMap.clear()
            map.clear()
        } catch (e: Exception) {
            Logger2.error("ApiClient closeAllSocket " + e.message)
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Sends the same refresh broadcast as event 102 each time the drawer finishes opening.
     */
    inner class MenuDrawerListener : DrawerLayout.SimpleDrawerListener() {
        override fun onDrawerOpened(drawerView: View) {
            super.onDrawerOpened(drawerView)
            val intent = Intent()
            intent.action = "menu.refresh_device_action"
            LocalBroadcastManager.getInstance(this@MainAct)
                .sendBroadcast(intent)
        }
    }

    /**
     * Created lazily on first access by the viewModels delegate, so declaring them here still
     * serves loadData.
     */
    private val mainVm by viewModels<MainVm>()
    private val updateAppVm by viewModels<UpdateAppVm>()
    private val initializeVm by viewModels<InitializeVm>()
    private val channelVm by viewModels<ChannelVm>()
    private val serviceStopVm by viewModels<ServiceStatusVm>()
}
