/*
 * View model that downloads a converted document and reports print state through a shared event
 * channel. startConvert downloads the document, maps it with DocDownloadMapper and subscribes
 * DocConvertObserver with this view model. updateEventState writes the latest tag and error
 * message into the channel's current PrintEventBean. init fetches the shared database, or builds
 * it if none exists.
 */
package com.velbedex.home.viewmodel

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.datasql.AppDataBase
import com.pelmebex.datasql.bean.DocPrintBean
import com.pelmebex.base.bus.EventBus
import app.base.rx.RxSchedulers
import core.base.net.callback.SimpleObserver
import core.ext.rx.util.withLog
import app.api.rest.service.RestApi
import core.module.home.convert.DocConvertObserver
import core.module.home.convert.DocDownloadMapper

class DocConvertVm
@ViewModelInject constructor(
    application: Application,
    val restApi: RestApi
) : BaseViewModel(application) {
    var convertParamsSn: String? = null
    // The channel is looked up only when liveData is first read, which in this class happens on
    // the first updateEventState call.
    private val liveDataLazy = lazy {
        EventBus.getDefault().getChannel("docprint_list_observer", PrintEventBean::class.java)
    }
    lateinit var appDatabase: AppDataBase

    init {
        val context = getApplication<Application>()
        var database = AppDataBase.instance
        // Inside the lock, the elvis operator checks for null again. A thread that waited while
        // another built the database therefore reuses that instance instead of building a second
        // one.
        if (database == null) {
            // Create the shared database instance under a class-wide lock
            synchronized(AppDataBase::class.java) {
                AppDataBase.instance = AppDataBase.instance ?: AppDataBase.Companion.buildDatabase(context)
            }
            database = AppDataBase.instance
        }
        appDatabase = database!!
    }

    private val liveData
        get() = liveDataLazy.value

    fun startConvert(bean: DocPrintBean, observer: SimpleObserver<*>) {
        // The download passes through the app's schedulers before logging, and the subscription is
        // kept in observerLog.
        observerLog = restApi.download(bean.convertUrl, "download-value").map(DocDownloadMapper(bean, observer))
            .compose(RxSchedulers.applySchedulers())
            .withLog().subscribeWith(DocConvertObserver(this))
    }

    // Edits the current event bean in place, then assigns it back to liveData so the channel
    // publishes the new tag and message.
    fun updateEventState(eventTag: Int, errorMsg: String?) {
        val printEventBean = getValue(liveData)
        printEventBean.eventTag = eventTag
        printEventBean.errorMsg = errorMsg
        liveData.value = printEventBean
    }

}
