/*
 * Loads the signed-in user and their printers, stores them in UserSession and the shared Room
 * database, and signals screens through LiveData channels on the app event bus. loadCurrUser picks
 * one of two GraphQL queries, maps the response with buildUserBeanLegacy or buildUserBean, and
 * hands the bean to LoadUserCallback on the main thread, which fires the post methods. Both
 * builders apply one printer-selection rule: a chosen local printer is marked online, persisted
 * through saveLocalPrinter and moved to the front of the device list, whose first entry becomes
 * the current printer. updateLocalPrinterStates later refreshes some list entries and re-reads
 * that first entry.
 */
package com.pelmebex.login.vm

import android.app.Application
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.pelmebex.base.bean.FeatureSettings
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.PrinterCapability
import com.pelmebex.datasql.bean.UserBean
import com.pelmebex.base.work.ClearDataTask
import com.pelmebex.base.work.LocalDeviceCheckHandler
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.LocalPrinterBean
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.pelmebex.base.bus.EventBus
import modules.app.base.common.DeviceTypeUtils
import modules.app.base.common.FeatureKeyProvider
import modules.app.base.common.SessionUtils
import com.pelmebex.base.user.UserSession
import modules.app.base.device.LocalDeviceConfig
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.network.ApiClient
import app.core.utils.json.JsonUtils
import core.print.base.prefs.PreferenceUtil
import modules.graphql.device.UserDeviceQuery
import modules.graphql.query.PrinterQuery
import modules.graphql.query.UserQuery
import support.rx.RxUtils
import java.util.Locale
import javax.inject.Inject

/**
 * Hilt supplies the Application and the ApolloClient; the client passed to BaseViewModel is the
 * one loadCurrUser queries.
 */
@HiltViewModel
class MainVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : BaseViewModel(application, apolloApi) {

    /**
     * Starts as a private LiveData, but init replaces it with the bus channel "main_observer", so
     * the postEventTag methods reach every observer of that channel.
     */
    var mainAct: MutableLiveData<PrintEventBean> = MutableLiveData()

    // 数据库
    val appDataBase: AppDataBase?
    val clearDataTask: ClearDataTask

    /**
     * Set when a load starts; cleared on the main thread by LoadUserCallback, once the user is
     * set or the load failed.
     */
    var hasLoadUserProcessing = false

    /**
     * Reuses the process-wide AppDataBase when one exists; otherwise it builds one under a class
     * lock, so two view models created at once cannot build two instances. allowMainThreadQueries
     * stops Room from rejecting dao calls made on the main thread.
     */
    init {
        var database = AppDataBase.instance
        if (database == null) {
            synchronized(AppDataBase::class.java) {
                // The inner elvis is the second check: another thread may have set instance while
                // this one waited for the lock.
                database = AppDataBase.instance ?: Room.databaseBuilder(
                    application.applicationContext,
                    AppDataBase::class.java,
                    "xbxxhz"
                ).allowMainThreadQueries()
                    .addMigrations(
                        AppDataBase.FirstMigration(),
                        AppDataBase.SecondMigration(),
                        AppDataBase.ThirdMigration()
                    ).build()
                AppDataBase.instance = database
            }
        }
        appDataBase = database
        clearDataTask = ClearDataTask()
        mainAct = EventBus.getDefault().with("main_observer", PrintEventBean::class.java)
        // Runs on every MainVm construction, not once per process.
        GrowingTouch.enableEventPopupAndGenerateAppOpenEvent()
    }

    /**
     * 获取当前登录用户信息
     */
    fun loadCurrUser(consumer: Consumer<Boolean>? = null) {
        // While a load is in flight the call is dropped, and the consumer passed to it is never
        // invoked.
        if (hasLoadUserProcessing) {
            return
        }
        hasLoadUserProcessing = true

        // The two paths differ only in query type and mapper: UserQuery goes with
        // buildUserBeanLegacy, UserDeviceQuery with buildUserBean.
        if (SessionUtils.useUserQuery(application())) {
            val builder = UserQuery.builder()
            builder.featureKey = FeatureKeyProvider.featureKey4DocA4
            // Throws a NullPointerException with this message when no feature key is available,
            // before anything is subscribed.
            Utils.__checkNotNull(builder.featureKey, "featureKey == null")
            val query = UserQuery(builder.featureKey)
            val observable = RxUtils.toObservable(apolloApi.query(query))
            val client = ApiClient.getClient()!!
            // observerLog holds the returned subscription. The mapper runs upstream of observeOn,
            // so UserSession is already filled when LoadUserCallback receives the bean.
            observerLog =
                RxUtils.applySchedulers(
                    RxUtils.bindClient(client, observable)
                        .subscribeOn(Schedulers.io())
                        .map {
                            // Besides building the bean, the mapper writes the user, the device
                            // list and the current printer into UserSession; an exception thrown
                            // here reaches the observer as an error.
                            buildUserBeanLegacy(this, it as Response<*>)
                        }
                ).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(LoadUserCallback(consumer, this))
            return
        }
        val builder = UserDeviceQuery.builder()
        builder.featureKey = FeatureKeyProvider.featureKey4DocA4
        Utils.__checkNotNull(builder.featureKey, "featureKey == null")
        val query = UserDeviceQuery(builder.featureKey)

        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()!!
        observerLog = RxUtils.applySchedulers(
            RxUtils.bindClient(client, observable)
                .subscribeOn(Schedulers.io())
                .map {
                    buildUserBean(this, it as Response<*>)
                }
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(LoadUserCallback(consumer, this))
    }

    /**
     * Reuses the bean the channel already holds and only changes its tag, then sets it again so
     * observers are notified. setValue must run on the main thread, which the callback path
     * ensures. Because the same instance is mutated, an observer still holding the previous bean
     * sees its tag change too.
     */
    fun postEventTag96() {
        val printEventBean = mainAct.value
        if (printEventBean == null) {
            mainAct.value = PrintEventBean().apply {
                eventTag = 96
            }
        } else {
            printEventBean.eventTag = 96
            mainAct.value = printEventBean
        }
    }

    /**
     * Same reuse-and-retag pattern as postEventTag96, with tag 94.
     */
    fun postEventTag94() {
        val printEventBean = mainAct.value
        if (printEventBean == null) {
            mainAct.value = PrintEventBean().apply {
                eventTag = 94
            }
        } else {
            printEventBean.eventTag = 94
            mainAct.value = printEventBean
        }
    }

    /**
     * Same pattern with tag 100; LoadUserCallback sends it on both success and failure.
     */
    fun postEventTag100() {
        val printEventBean = mainAct.value
        if (printEventBean == null) {
            mainAct.value = PrintEventBean().apply {
                eventTag = 100
            }
        } else {
            printEventBean.eventTag = 100
            mainAct.value = printEventBean
        }
    }

    /**
     * Targets the home_observer channel instead of mainAct. The bean returned by the base class
     * getValue is retagged to 370 and set back.
     */
    fun postHomeEventTag370() {
        val homeViewa: MutableLiveData<PrintEventBean> =
            EventBus.getDefault().with("home_observer", PrintEventBean::class.java)
        val value = getValue(homeViewa)
        value.eventTag = 370
        homeViewa.value = value
    }

    /**
     * Same pattern with tag 108.
     */
    fun postEventTag108() {
        val printEventBean = mainAct.value
        if (printEventBean == null) {
            mainAct.value = PrintEventBean().apply {
                eventTag = 108
            }
        } else {
            printEventBean.eventTag = 108
            mainAct.value = printEventBean
        }
    }
    /**
     * Writes the given tag to the personal_observer channel, creating a bean only when the channel
     * has none. LoadUserCallback passes 101 on success and 103 on failure.
     */
    fun postPersonalEvent(eventTag: Int) {
        val personalViewa: MutableLiveData<PrintEventBean> =
            EventBus.getDefault().with("personal_observer", PrintEventBean::class.java)
        (personalViewa.value ?: PrintEventBean()).let {
            it.eventTag = eventTag
            personalViewa.value = it
        }
    }

    /**
     * Releases the shared LocalDeviceCheckHandler when this view model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        LocalDeviceCheckHandler.default.release()
    }

    /**
     * 保存局域网打印机
     */
    fun saveLocalPrinter(ip: String?, protocol: String?, rp: String?) {
        // Repeats init's lazy database creation in case the shared instance is null when this
        // runs.
        val context: Context = application()
        var database = AppDataBase.instance
        if (database == null) {
            synchronized(AppDataBase::class.java) {
                AppDataBase.instance = AppDataBase.instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDataBase::class.java,
                    "xbxxhz"
                ).allowMainThreadQueries()
                    .addMigrations(
                        AppDataBase.FirstMigration(),
                        AppDataBase.SecondMigration(),
                        AppDataBase.ThirdMigration()
                    ).build()
            }
            database = AppDataBase.instance
        }
        // If the database is still null, the lookup yields null and the insert branch runs.
        val bean: LocalPrinterBean? = database?.localPrinterDao()?.findByIp(ip)
        if (bean == null) {
            // A new printer is built from the IP, marked active, given the protocol and rp from
            // the device list, and made the session's local printer before it is stored.
            val newBean = LocalPrinterBean.buildDefaultPrinter(ip)
            newBean.isState = true
            newBean.protocol = protocol
            newBean.rp = rp
            UserSession.setLocalPrinter(newBean)
            // Clearing before inserting leaves at most this one local printer in the table.
            appDataBase?.localPrinterDao()?.clear()
            appDataBase?.localPrinterDao()?.insert(newBean)
        } else {
            // A known IP only sets the flag on the fetched bean and makes it the session's local
            // printer; this path makes no dao write.
            bean.isState = true
            UserSession.setLocalPrinter(bean)
        }
    }

    companion object {
        /**
         * 更新用户信息：
         * 解析user接口信息
         */
        fun buildUserBeanLegacy(vm: MainVm, response: Response<*>): UserBean {
            // Unchecked cast to UserQuery.Data, matching the query sent on this path. Null data or
            // a null user leaves text fields empty and flags false.
            val data = response.data as UserQuery.Data?
            val baseMember = data?.memberConfig// 权益
            val user = data?.user// 用户详情

            val bean = UserBean()
            // Strings fall back to empty, and Boolean flags use == true, so missing values become
            // false rather than null.
            bean.avatar = user?.avatar ?: ""// 头像
            bean.mobile = user?.mobile ?: ""// 手机号
            bean.name = user?.name ?: ""// 名称
            bean.sn = user?.sn ?: ""// 序列号

            bean.province = user?.region?.province?.name// 省
            bean.city = user?.region?.city?.name// 市
            bean.foreverMember = user?.foreverMember == true// 永久会员标识
            bean.vip = user?.vip == true// vip标识
            bean.preVip = user?.preVip == true// 学前vip标识
            bean.svip = user?.svip == true// svip标识
            bean.subscriped = user?.subscribed// 包月用户标识
            bean.baseMemberImg = baseMember?.baseMemberImg// 基础权益头像
            bean.preschoolMemberImg = baseMember?.preschoolMemberImg// 学前权益头像
            bean.schoolMemberImg = baseMember?.schoolMemberImg// 会员权益头像
            bean.aipaperImg = baseMember?.aipaperImg// ai试卷头像
            bean.aiexerciseImg = baseMember?.aiexerciseImg// ai微课头像
            bean.planImg = baseMember?.planImg// 教学计划批注头像
            // 1 means bound and 2 means not bound or unknown, the same 1/2 encoding used for the
            // printer flags below.
            bean.bindWechat = if (user?.bindWechat == true) 1 else 2// 是否绑定微信
            bean.weChatSubscribed = user?.weChatSubscribed// 用户是否订阅了公众号(可接收推送)
            bean.hasReadFilePermission = user?.hasReadFilePermission ?: false// 读取文件权限
            bean.userDeleteRecordSn = user?.userDeleteRecordSn// 是否被注销
            // Replaces the session's feature settings on every load, parsed from the member
            // config's JSON string.
            UserSession.featureSettings =
                FeatureSettings(
                    JsonUtils.fromJson(
                        baseMember?.featureSettings,
                        FeatureSettings::class.java
                    )
                )

            // 学段信息
            val stageInfo = user?.profile
            // Stage fields are copied only when a stage exists; the expiry dates and birthday are
            // copied whenever the profile exists.
            stageInfo?.let {
                val stage = it.stage
                if (stage != null) {
                    bean.stageSn = stage.sn ?: ""
                    bean.stageName = stage.name ?: ""
                    bean.stageRoot = stage.rootKey
                    bean.stageRootName = stage.rootName
                    bean.stageParent = stage.parent?.name ?: ""
                    bean.resourceStageId = stage.resourceStageId
                }
                bean.svipExpiresAt = it.svipInfo?.expiresAt
                bean.vipExpiresAt = it.vipInfo?.expiresAt
                bean.birthday = it.birthday
            }

            UserSession.user = bean

            // State gathered by the loop: the full list, the local printer with its ip, protocol
            // and rp, and the printer the server marks as selected.
            val devices: MutableList<PrinterBean> = mutableListOf()
            var printerLocalBean: PrinterBean? = null
            var selectedBean: PrinterBean? = null
            var selectIp: String? = null
            var selectProtocol: String? = null
            var selectRP: String? = null

            // Every device is converted and kept. If several report selected, the last one becomes
            // selectedBean; likewise the last LocalPrinter becomes printerLocalBean.
            user?.devices?.forEach {
                val printerBean = PrinterBean().apply {
                    sn = it.sn()
                    type = it.type()?.rawValue
                    name = it.name() ?: ""
                    model = it.model()?.rawValue
                    defaultPrintColor = it.defaultPrintColor()
                    printOrder = it.printOrder().rawValue
                    printerModelName = it.printerModelName()
                    admin = if (it.admin()) 1 else 2
                    selected =
                        if (it.selected() == true) 1 else 2 // 默认打印机
                }
                if (printerBean.selected == 1) {
                    selectedBean = printerBean
                }
                // Only the subtype branches fill state, icon, mono flag and capability, so a
                // device matching none of the three keeps them unset.
                when (it) {
                    is UserQuery.LocalPrinter -> {
                        printerLocalBean = printerBean
                        selectIp = it.ip
                        selectProtocol = it.protocol
                        selectRP = it.rp
                        printerBean.state = it.state
                        printerBean.iconUrl = it.iconUrl
                        printerBean.monoPrinter =
                            if (it.monoPrinter == true) 1 else 2// 黑白打印机标识
                        // Inside the inner apply, duplex and color resolve to the new
                        // PrinterCapability, while supportsDuplex and supportsColor come from the
                        // server object. The elvis branch runs only when capability is null and
                        // then sets both to 2.
                        printerBean.capability = PrinterCapability().apply {
                            it.capability?.apply {
                                duplex = if (supportsDuplex == true) 1 else 2
                                color = if (supportsColor == true) 1 else 2
                            } ?: also {
                                duplex = 2
                                color = 2
                            }
                        }
                    }
                    is UserQuery.OnlinePrinter -> {
                        // Only online printers carry supportScan, defaulting to false when it is
                        // absent.
                        printerBean.supportScan = it.supportScan ?: false // 是否支持扫描
                        printerBean.state = it.state
                        printerBean.iconUrl = it.iconUrl
                        printerBean.monoPrinter =
                            if (it.monoPrinter == true) 1 else 2
                        printerBean.capability = PrinterCapability().apply {
                            it.capability?.apply {
                                duplex = if (supportsDuplex == true) 1 else 2
                                color = if (supportsColor == true) 1 else 2
                            } ?: also {
                                duplex = 2
                                color = 2
                            }
                        }
                    }
                    is UserQuery.OfflinePrinter -> {
                        printerBean.state = it.state
                        printerBean.iconUrl = it.iconUrl
                        printerBean.monoPrinter =
                            if (it.monoPrinter == true) 1 else 2
                        printerBean.capability = PrinterCapability().apply {
                            it.capability?.apply {
                                duplex = if (supportsDuplex == true) 1 else 2
                                color = if (supportsColor == true) 1 else 2
                            } ?: also {
                                duplex = 2
                                color = 2
                            }
                        }
                    }
                }
                devices.add(printerBean)
            }

            // Chooses the current printer. Example: devices A (online, selected) and L (local).
            // With currentLocal off and A's type not local, the else branch marks L offline,
            // clears the session's local printer and makes A current, giving [A, L]. With
            // currentLocal on, this branch sets A.selected to 2, sets L.selected to 1 and L's
            // state to online, saves L's address, and the list becomes [L, A].
            if ((LocalDeviceConfig.getDefault().currentLocal && printerLocalBean != null)
                || DeviceTypeUtils.isLocalPrinter(selectedBean?.type)
            ) {
                PreferenceUtil.putBoolean("isLocalDevice", true)
                printerLocalBean!!.selected =
                    1
                selectedBean?.selected = 2
                printerLocalBean!!.selected = 1
                printerLocalBean!!.state = "online"
                // Persists the local printer's ip, protocol and rp through saveLocalPrinter, which
                // also makes it the session's local printer.
                vm.saveLocalPrinter(selectIp, selectProtocol, selectRP)
            } else if (selectedBean == null && printerLocalBean != null) {
                PreferenceUtil.putBoolean("isLocalDevice", true)
                printerLocalBean!!.selected =
                    1
                printerLocalBean!!.selected = 1
                printerLocalBean!!.state = "online"
                vm.saveLocalPrinter(selectIp, selectProtocol, selectRP)
            } else {
                // From here on, printerLocalBean holds the current printer, which may be the
                // server-selected printer or null.
                printerLocalBean?.state = "offline"
                UserSession.setLocalPrinter(null)
                printerLocalBean = selectedBean
            }
            // Moves the current printer to index 0; updateLocalPrinterStates reads index 0 as the
            // current printer.
            if (printerLocalBean != null) {
                devices.remove(printerLocalBean!!)
                devices.add(0, printerLocalBean!!)
            }
            UserSession.setCurrentPrinter(
                printerLocalBean
            )
            // The session list and the current printer share the same PrinterBean instances, so an
            // edit made through either is seen by both.
            UserSession.mDeviceList = devices
            return bean
        }

        /**
         * 更新用户信息：
         * 解析user接口信息
         */
        fun buildUserBean(vm: MainVm, response: Response<*>): UserBean {
            // Unchecked cast to UserDeviceQuery.Data, matching the query loadCurrUser sends on
            // this path.
            val data = response.data as UserDeviceQuery.Data?
            val baseMember = data?.memberConfig// 权益
            val user = data?.user// 用户详情

            val bean = UserBean()
            bean.avatar = user?.avatar ?: ""// 头像
            bean.mobile = user?.mobile ?: ""// 手机号
            bean.name = user?.name ?: ""// 名称
            bean.sn = user?.sn ?: ""// 序列号

            bean.province = user?.region?.province?.name// 省
            bean.city = user?.region?.city?.name// 市
            // Unlike the legacy mapper, this mapper does not read foreverMember.
            bean.vip = user?.vip == true// vip标识
            bean.preVip = user?.preVip == true// 学前vip标识
            bean.svip = user?.svip == true// svip标识
            bean.subscriped = user?.subscribed// 包月用户标识
            bean.baseMemberImg = baseMember?.baseMemberImg// 基础权益头像
            bean.preschoolMemberImg = baseMember?.preschoolMemberImg// 学前权益头像
            bean.schoolMemberImg = baseMember?.schoolMemberImg// 会员权益头像
            // useWpsConvert defaults to true when the member config or its value is missing.
            bean.useWpsConvert = baseMember?.useWpsConvert ?: true
            bean.bindWechat = if (user?.bindWechat == true) 1 else 2// 是否绑定微信
            bean.weChatSubscribed = user?.weChatSubscribed// 用户是否订阅了公众号(可接收推送)
            bean.hasReadFilePermission = user?.hasReadFilePermission ?: false// 读取文件权限
            bean.userDeleteRecordSn = user?.userDeleteRecordSn// 是否被注销

            // Also stores the user sn and the svip flag in preferences, which only this mapper
            // does.
            PreferenceUtil.putString("usesn", bean.sn)
            PreferenceUtil.putBoolean("member", bean.svip)
            UserSession.featureSettings =
                FeatureSettings(
                    JsonUtils.fromJson(
                        baseMember?.featureSettings,
                        FeatureSettings::class.java
                    )
                )

            // 学段信息
            val stageInfo = user?.profile
            stageInfo?.let {
                val stage = it.stage
                if (stage != null) {
                    // Stage strings are copied without empty-string fallbacks, and this mapper
                    // does not set stageRootName.
                    bean.stageSn = stage.sn
                    bean.stageName = stage.name
                    bean.stageRoot = stage.rootKey
                    bean.stageParent = stage.parent.name
                    bean.resourceStageId = stage.resourceStageId
                }
                bean.svipExpiresAt = it.svipInfo?.expiresAt
                bean.vipExpiresAt = it.vipInfo?.expiresAt
                bean.birthday = it.birthday
            }

            UserSession.user = bean

            val devices: MutableList<PrinterBean> = mutableListOf()
            var printerLocalBean: PrinterBean? = null
            var selectedBean: PrinterBean? = null
            var selectIp: String? = null
            var selectProtocol: String? = null
            var selectRP: String? = null

            user?.devices?.forEach {
                // Every device exposes these fields through the common type, so state, icon, mono
                // flag and capability are set for each device before the subtype check.
                val printerBean = PrinterBean().apply {
                    sn = it.sn()
                    type = it.type().rawValue
                    name = it.name()
                    model = it.model()
                    // auditFree uses the same 1/2 encoding; only this mapper sets it.
                    auditFree = if (it.auditFree()) 1 else 2
                    admin = if (it.admin()) 1 else 2
                    state = it.state()
                    iconUrl = it.iconUrl()
                    defaultPrintColor = it.defaultPrintColor()
                    printOrder = it.printOrder().rawValue
                    printerModelName = it.printerModelName()
                    monoPrinter =
                        if (it.monoPrinter() == true) 1 else 2// 黑白打印机标识
                    selected =
                        if (it.selected()) 1 else 2 // 默认打印机
                    capability = PrinterCapability().apply {
                        it.capability()?.apply {
                            duplex = if (supportsDuplex() == true) 1 else 2
                            // A null supportsColor maps to 2, the same result as false.
                            color = when (supportsColor()) {
                                null -> 2
                                true -> 1
                                false -> 2
                            }
                        } ?: also {
                            duplex = 2
                            color = 2
                        }
                    }
                }
                if (printerBean.selected == 1) {
                    selectedBean = printerBean
                }
                // PrinterDevice plays the legacy LocalPrinter's role and supplies the address that
                // is saved for a local printer.
                when (it) {
                    is UserDeviceQuery.PrinterDevice -> {
                        printerLocalBean = printerBean
                        selectIp = it.ip
                        selectProtocol = it.protocol
                        selectRP = it.rp
                    }
                    is UserDeviceQuery.OnlinePrinter -> {
                        printerBean.supportScan = it.supportScan ?: false // 是否支持扫描
                    }
                }
                devices.add(printerBean)
            }

            // Same selection rule and reordering as buildUserBeanLegacy, applied to this mapper's
            // devices.
            if ((LocalDeviceConfig.getDefault().currentLocal && printerLocalBean != null)
                || DeviceTypeUtils.isLocalPrinter(selectedBean?.type)
            ) {
                PreferenceUtil.putBoolean("isLocalDevice", true)
                printerLocalBean!!.selected =
                    1
                selectedBean?.selected = 2
                printerLocalBean!!.selected = 1
                printerLocalBean!!.state = "online"
                vm.saveLocalPrinter(selectIp, selectProtocol, selectRP)
            } else if (selectedBean == null && printerLocalBean != null) {
                PreferenceUtil.putBoolean("isLocalDevice", true)
                printerLocalBean!!.selected =
                    1
                printerLocalBean!!.selected = 1
                printerLocalBean!!.state = "online"
                vm.saveLocalPrinter(selectIp, selectProtocol, selectRP)
            } else {
                printerLocalBean?.state = "offline"
                UserSession.setLocalPrinter(null)
                printerLocalBean = selectedBean
            }
            if (printerLocalBean != null) {
                devices.remove(printerLocalBean!!)
                devices.add(0, printerLocalBean!!)
            }
            UserSession.setCurrentPrinter(
                printerLocalBean
            )
            UserSession.mDeviceList = devices
            return bean
        }

        /**
         * 更新打印机列表状态
         */
        fun updateLocalPrinterStates(response: Response<*>): String {
            // Always returns an empty string. With no stored device list, it returns before
            // touching the current printer.
            val deviceList = UserSession.mDeviceList
            if (deviceList == null || deviceList.isEmpty()) {
                return ""
            }
            // Unchecked cast to PrinterQuery.Data; a null response body leaves the loop below with
            // nothing to apply.
            val data = response.data as PrinterQuery.Data?
            val list = data?.printerStatus?.printers
            var bean: PrinterBean? = null
            // Only Online entries are applied, each matched to stored devices by sn; the nested
            // loops cost status entries times devices.
            list?.forEach {
                if (it is PrinterQuery.Online) {
                    // Skips this status entry if the session list has become null in the meantime.
                    val localDevices = UserSession.mDeviceList ?: return@forEach
                    localDevices.forEach { deviceBean ->
                        if (TextUtils.equals(it.sn(), deviceBean.sn)) {
                            val type = deviceBean.type
                            // Only matching devices whose type equals epson_connect, ignoring
                            // case, take the new state, icon, mono flag and capability; other
                            // matches are left unchanged.
                            if (!TextUtils.isEmpty(type)
                                && TextUtils.equals(
                                    "epson_connect".lowercase(Locale.getDefault()),
                                    type?.lowercase(Locale.getDefault())
                                )
                            ) {
                                deviceBean.state = it.state
                                deviceBean.iconUrl = it.iconUrl
                                deviceBean.monoPrinter =
                                    if (it.monoPrinter == true) 1 else 2
                                // Same capability mapping as the builders: a missing capability
                                // gives 2 for both duplex and color.
                                deviceBean.capability = PrinterCapability().apply {
                                    it.capability?.apply {
                                        duplex =
                                            if (supportsDuplex == true) 1 else 2
                                        color =
                                            if (supportsColor == true) 1 else 2
                                    } ?: also {
                                        duplex =
                                            2
                                        color = 2
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Re-applies the first list entry as the current printer, the slot the builders
            // reserve for it; the list was checked non-empty above.
            bean = UserSession.mDeviceList?.get(0)
            UserSession.setCurrentPrinter(
                bean
            )
            return ""
        }
    }
}
