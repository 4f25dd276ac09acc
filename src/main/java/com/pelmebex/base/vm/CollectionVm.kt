/*
 * Sends one GraphQL mutation that adds a resource to the collection or removes it, and reduces the
 * answer to a boolean for the caller's callback. The subscription is stored in the base class's
 * observerLog.
 */
package com.pelmebex.base.vm

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.base.config.ResourceType
import com.pelmebex.network.ApiClient
import com.velbedex.print.UpdateLibCollectionMutation
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.observers.DisposableObserver
import support.rx.RxUtils
import java.util.Locale
import javax.inject.Inject

/** The user's collection of library resources. */
@HiltViewModel
class CollectionVm @Inject constructor(application: Application, apolloApi: ApolloClient) :
    BaseViewModel(application, apolloApi) {

    /**
     * Collects the resource (collected true) or takes it out of the collection; result gets whether
     * the back end took the change.
     */
    fun commitCollection(
        collected: Boolean, id: String, type: ResourceType, images: List<String>?, name: String?,
        result: (Boolean) -> Unit,
    ) {
        // The type goes as its enum name lowercased with Locale.ROOT, so the value does not change
        // with the device language; only the first image is sent, and null when the list is null
        // or empty.
        val mutation = UpdateLibCollectionMutation(id, type.name.lowercase(Locale.ROOT), collected, name, images?.firstOrNull())
        observerLog = ApiClient.getClient().transformQuery(RxUtils.toObservable(apolloApi.mutate(mutation)))
            .subscribeWith(object : DisposableObserver<com.apollographql.apollo.api.Response<UpdateLibCollectionMutation.Data>>() {
                override fun onNext(response: com.apollographql.apollo.api.Response<UpdateLibCollectionMutation.Data>) {
                    // A missing data, result or success counts as false, and an error also gives
                    // false, so the callback cannot tell a refusal from a failed request.
                    result(response.data?.result?.success == true)
                }

                override fun onError(e: Throwable) {
                    result(false)
                }

                override fun onComplete() {}
            })
    }
}
