/*
 * Runs the main screen's startup work. It opens or creates the shared printer database, connects
 * mainAct to the "main_observer" event channel, and loads the current user with a GraphQL query. A
 * successful load saves the user, the current printer and, for local printers, the stored local
 * record into UserSession. A failed load clears all three. The personal channel then gets event
 * 101 or 102, and the main channel gets event 100. hasLoadUserProcessing keeps loads from
 * overlapping, and clearing the view model stops LocalDeviceCheckService.
 */
package com.velbedex.ecprint.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData

import com.velbedex.ecprint.service.LocalDeviceCheckService
import com.growingio.android.sdk.collection.AbstractGrowingIO
import com.growingio.android.sdk.gtouch.GrowingTouch
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.PrinterBean
import com.pelmebex.datasql.bean.UserBean

import app.api.graphql.UserInfoQuery
import com.pelmebex.base.user.UserSession
import app.common.base.viewmodel.ApolloBaseViewModel
import com.pelmebex.base.bus.EventBus
import app.common.data.dao.PrinterDbProvider
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiObserver
import com.pelmebex.widget.toast.ToastHelper
import com.pelmebex.common.log.Logger2
import core.tools.kit.text.check.ValueUtils
import support.rx.RxUtils

class MainVm @ViewModelInject constructor(application: Application, apolloApi: f.f.a.c) :
    ApolloBaseViewModel(application, apolloApi) {

    //获取或创建数据库实例
    val lpDb: PrinterDbProvider? = run {
        // The shared instance is read without a lock first. Only when it is missing does the code
        // lock on the class and check again, so two view models created at once build at most one
        // database.
        var db = AppDataBase.instance
        if (db == null) {
            synchronized(AppDataBase::class.java) {
                // The second check inside the lock keeps an instance that another thread may have
                // just built.
                AppDataBase.instance = AppDataBase.instance ?: AppDataBase.buildDatabase(application)
            }
            db = AppDataBase.instance
        }
        // If no database could be obtained, lpDb is null, and the local printer lookup later saves
        // null.
        db?.printerDb()
    }

    var mainAct: MutableLiveData<PrintEventBean> = MutableLiveData()
    var hasLoadUserProcessing = false

    init {
        // This replaces the field's initial LiveData with the bus channel, so values posted to
        // mainAct reach every observer of "main_observer".
        mainAct = EventBus.getDefault().with("main_observer", PrintEventBean::class.java)

        //开启GIO App Open事件
        GrowingTouch.enableEventPopupAndGenerateAppOpenEvent()
    }

    /**
     * 加载当前用户
     */
    fun loadCurrUser() {
        Logger2.log("MainVm loadCurrUser hasLoadUserSuccess=$hasLoadUserProcessing")
        // A call made while a query is in flight returns at once. Both onSuccess and onError reset
        // the flag, so the next call can run after either one.
        if (hasLoadUserProcessing) return
        hasLoadUserProcessing = true
        val query = UserInfoQuery.builder().build()
        observerLog = RxUtils.toObservable(apolloApi.b(query))
            .compose { ApiClient.getClient()!!.schedule(it) }
            .subscribeWith(object : ApiObserver<f.f.a.i.m_2<UserInfoQuery.Data>?>() {
                override fun onSuccess(response: f.f.a.i.m_2<UserInfoQuery.Data>?) {
                    hasLoadUserProcessing = false
                    val user = response?.data?.user
                    //GIO设置当前userId
                    AbstractGrowingIO.getInstance().apply {
                        setUserId(user?.sn)
                    }
                    //保存用户信息
                    UserSession.saveUser(UserBean().apply {
                        avatar = user?.avatar ?: ""
                        mobile = user?.mobile ?: ""
                        name = user?.name ?: ""
                        sn = user?.sn ?: ""
                        // Stored as 1 when bound and 2 otherwise, including when the user is
                        // missing.
                        bindWechat = if (user != null && user.bindWechat) 1 else 2
                    })
                    postPersonalEvent(101)

                    //保存打印机信息
                    val printer = user?.printer
                    if (printer != null) {
                        UserSession.savePrinter(PrinterBean().apply {
                            sn = printer.sn
                            type = printer.type?.value
                            name = printer.name ?: ""
                            iconUrl = printer.iconUrl
                            // Uses the same encoding: 1 for admin, 2 otherwise.
                            admin = if (printer.isAdmin) 1 else 2
                            state = printer.state
                            model = printer.model?.value
                        })

                        // Only the LocalPrinter subtype looks up the phone's stored record, by its
                        // key.
                        if (printer is UserInfoQuery.LocalPrinter) {
                            UserSession.saveLocalPrinter(lpDb?.run {
                                findByKey(printer.key)
                            })
                            // If the current printer is of a local type but has no record on this
                            // phone, a toast tells the user to add it as a LAN printer.
                            if (ValueUtils.isLocal(UserSession.getCurrentPrinter()?.type) && UserSession.getLocalPrinter() == null) {
                                ToastHelper.getHelper().show(
                                    UserSession.getCurrentPrinter()?.name +
                                            " 未在您的手机添加过，请前去添加局域网打印机",
                                    17, true
                                )
                            }
                        }
                    } else UserSession.savePrinter(null)
                    // The main event is posted after the session is updated, so its observers read
                    // the new user and printer.
                    postMainEvent()
                }

                override fun onError(ex: Throwable?, message: String?) {
                    //清空所有缓存信息
                    hasLoadUserProcessing = false
                    UserSession.saveUser(null)
                    UserSession.savePrinter(null)
                    UserSession.saveLocalPrinter(null)
                    postPersonalEvent(102)
                    postMainEvent()
                }

                override fun getTag() = "MainVm loadCurrUser"
            })
    }

    fun postMainEvent() {
        // Reuses the current event object when one exists and changes only eventTag, so other
        // fields stay as they were. The first post creates a new bean.
        mainAct.value = (mainAct.value ?: PrintEventBean()).apply {
            eventTag = 100
        }
    }

    fun postPersonalEvent(tag: Int) {
        EventBus.getDefault().with("personal_observer", PrintEventBean::class.java).apply {
            // Works the same way for the personal channel: the tag is 101 after a successful load
            // and 102 after a failure.
            value = (value ?: PrintEventBean()).apply {
                eventTag = tag
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        val context: Context = application()
        // The application context is used, so stopping the service does not depend on any activity
        // still being alive.
        context.stopService(Intent(context, LocalDeviceCheckService::class.java))
    }
}
