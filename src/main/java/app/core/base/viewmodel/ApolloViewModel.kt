package app.core.base.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.apollographql.apollo.ApolloClient
import io.reactivex.disposables.Disposable

/** A view model that queries the back end over GraphQL; its last request is disposed with it. */
open class ApolloViewModel(application: Application, val apolloApi: ApolloClient) : AndroidViewModel(application) {
    var observerLog: Disposable? = null

    override fun onCleared() {
        observerLog?.dispose()
        super.onCleared()
    }
}
