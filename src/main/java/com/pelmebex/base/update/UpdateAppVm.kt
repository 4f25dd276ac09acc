package com.pelmebex.base.update

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.api.query.AppVersionRequest
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.common.log.Logger2
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import support.rx.RxUtils
import java.io.File
import javax.inject.Inject

/**
 * The app-update check. When the back end offers a newer version than the installed one, it is
 * kept in res and the main screen is told (tag 104 on "main_observer").
 */
@HiltViewModel
class UpdateAppVm @Inject constructor(application: Application, private val apolloApi: ApolloClient) :
    AndroidViewModel(application) {
    /** The newer version on offer, once a check found one. */
    var res: AppVersionRequest.AppVersion? = null

    /** Set once the install channel has been checked. */
    var checkedChannel = false

    private var observerLog: Disposable? = null

    fun checkUpdate() {
        observerLog?.dispose()
        observerLog = RxUtils.toObservable(apolloApi.query(AppVersionRequest()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val version = (response.data as AppVersionRequest.Data?)?.appVersion
                if (version?.versionCode != null && version.versionCode > installedVersion()) {
                    res = version
                    post(104)
                }
            }) { e -> Logger2.log("UpdateAppVm checkUpdate " + e.message) }
    }

    /** Runs the block on the main thread in this view model's scope. */
    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(block = block)
    }

    /** A block that offers to install (tag 97) an update already downloaded for the channel. */
    fun checkExist(channel: String): suspend CoroutineScope.() -> Unit = {
        val dir = getApplication<Application>().getExternalFilesDir("update")
        if (dir != null && File(dir, "$channel.apk").exists()) {
            post(97)
        }
    }

    private fun installedVersion(): Long = try {
        val app = getApplication<Application>()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        @Suppress("DEPRECATION")
        info.versionCode.toLong()
    } catch (e: Exception) {
        Long.MAX_VALUE
    }

    private fun post(tag: Int) {
        val live = EventBus.getDefault().with("main_observer", PrintEventBean::class.java)
        val bean = live.value ?: PrintEventBean()
        bean.eventTag = tag
        live.value = bean
    }

    override fun onCleared() {
        observerLog?.dispose()
        super.onCleared()
    }
}
