package com.pelmebex.base.base

import android.app.Application
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.base.bus.EventBus
import com.pelmebex.network.ApiClient
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The older screens' view-model base. Its requests report on the bus channel of their screen;
 * the last one is disposed with the view model. Its GraphQL client is the one given, else the
 * app's.
 */
open class BaseViewModel @JvmOverloads constructor(
    application: Application,
    private val givenApolloApi: ApolloClient? = null
) : AndroidViewModel(application) {
    @JvmField
    var observerLog: Disposable? = null

    val apolloApi: ApolloClient by lazy { givenApolloApi ?: ApiClient.getApolloClient() }

    fun application(): Application = getApplication()

    fun getString(@StringRes resId: Int): String = application().getString(resId)

    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String =
        application().getString(resId, *formatArgs)

    /** The live data's last event, or a new one when it has none yet. */
    fun getValue(liveData: LiveData<PrintEventBean>): PrintEventBean = liveData.value ?: PrintEventBean()

    /** Runs the block on the main thread while the view model lives. */
    fun processMain(block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch(block = block)
    }

    /** Runs the block on the main thread after the delay, unless the view model is cleared first. */
    fun processDelay(delayMillis: Long, block: suspend CoroutineScope.() -> Unit) {
        viewModelScope.launch {
            delay(delayMillis)
            block()
        }
    }

    /**
     * Asks the screen observing the channel to show its loading dialog with the text (-5), or, when
     * cancelable is false, to show the text as an error (-6).
     */
    @JvmOverloads
    fun showLoadingDialog(key: String, text: String?, cancelable: Boolean = true) {
        // The channel's current event is reused, so what it carries (a list a later event edits by
        // position, for one) stays on it.
        val channel = EventBus.getDefault().with(key, PrintEventBean::class.java)
        channel.value = (channel.value ?: PrintEventBean()).apply {
            eventTag = if (cancelable) -5 else -6
            loadText = text
            errorMsg = text
            isCancelable = cancelable
        }
    }

    /** Stops the last request. */
    open fun dispose() {
        observerLog?.dispose()
    }

    override fun onCleared() {
        dispose()
        super.onCleared()
    }

    /** A picture that could not be read fails the batch it is in. */
    open fun checkBitmap(bitmap: android.graphics.Bitmap?) {
        if (bitmap == null) {
            throw IllegalStateException(getString(com.pelmebex.base.R.string.home_common_photo_unreadable))
        }
    }
}
