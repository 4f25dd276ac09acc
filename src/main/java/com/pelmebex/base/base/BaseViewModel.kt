package com.pelmebex.base.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import io.reactivex.disposables.Disposable
import androidx.annotation.StringRes
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The older screens' view-model base. Its requests report on the bus channel of their screen;
 * the last one is disposed with the view model.
 */
open class BaseViewModel(application: Application) : AndroidViewModel(application) {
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
        // The channel's current event is reused, so what it carries (a list a later event edits by
        // position, for one) stays on it.
        val channel = EventBus.getDefault().with(key, PrintEventBean::class.java)
        channel.value = (channel.value ?: PrintEventBean()).apply {
            eventTag = -5
            loadText = text
            isCancelable = cancelable
        }
    }

    override fun onCleared() {
        observerLog?.dispose()
        super.onCleared()
    }

    /** Runs the block on the main thread in the view model's scope. */
    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(Dispatchers.Main, block = block)
    }

    fun getString(@StringRes id: Int, vararg args: Any): String = getApplication<Application>().getString(id, *args)
}
