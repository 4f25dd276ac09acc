package com.pelmebex.base.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import io.reactivex.disposables.Disposable

/**
 * The older screens' view-model base. Its requests report on the bus channel of their screen;
 * the last one is disposed with the view model.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
    @JvmField
    var observerLog: Disposable? = null

    /** The GraphQL client, for the view models that query the back end. */
    lateinit var apolloApi: ApolloClient

    constructor(application: Application, apolloApi: ApolloClient) : this(application) {
        this.apolloApi = apolloApi
    }

    /** The channel's current event, or a new one when it holds none yet. */
    fun getValue(liveData: LiveData<PrintEventBean>): PrintEventBean = liveData.value ?: PrintEventBean()

    fun application(): Application = getApplication()

    /** Asks the screen observing the channel to show its loading dialog with the text. */
    @JvmOverloads
    fun showLoadingDialog(key: String, text: String?, cancelable: Boolean = true) {
        EventBus.getDefault().with(key, PrintEventBean::class.java).value = PrintEventBean().apply {
            eventTag = -5
            loadText = text
            isCancelable = cancelable
        }
    }

    override fun onCleared() {
        observerLog?.dispose()
        super.onCleared()
    }

    fun getString(@androidx.annotation.StringRes resId: Int): String = getApplication<Application>().getString(resId)
}
