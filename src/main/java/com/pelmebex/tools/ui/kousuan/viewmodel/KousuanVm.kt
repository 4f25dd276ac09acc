/*
 * Loads categories for a book through an Apollo GraphQL query. It maps the response into
 * KousuanCategories with their child beans and stores the list in kousuanCategories. Observers of
 * mkousuanLive get tag 1106 on success, or tag -6 with the error message on failure.
 */
package com.pelmebex.tools.ui.kousuan.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelmebex.base.bean.PrintEventBean
import com.pelmebex.tools.model.KousuanCategories
import com.pelmebex.tools.model.KousuanChildBean
import dagger.hilt.android.lifecycle.HiltViewModel
import support.rx.RxUtils
import mango.framework.rx.helper.RxHelper
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.internal.Utils
import com.velbedex.print.CategoriesQuery
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.network.ApiClient
import app.common.net.observer.ApiSubscriber
import javax.inject.Inject

@HiltViewModel
class KousuanVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : ApolloViewModel(application, apolloApi) {
    val mkousuanLive = MutableLiveData<PrintEventBean>()
    /**
     * Null until the first successful load, so readers should wait for the 1106 event.
     */
    var kousuanCategories:List<KousuanCategories>? = null

    /**
     * Null response data or a null category list gives an empty result, and null child counts
     * default to 0 while childrenLen passes through as it is.
     */
    private fun parseCategories(response: Response<CategoriesQuery.Data>): List<KousuanCategories> {
        val data = response.data
        val categories = arrayListOf<KousuanCategories>()
        data?.categories?.forEach { category->
            val children = arrayListOf<KousuanChildBean>()
            category.children?.forEach {
                children.add(KousuanChildBean(
                    it.id,
                    it.name,
                    it.childrenLen,
                    it.successNum?:0,
                    it.allNum?:0,
                    it.failNum?:0
                ))
            }
            categories.add(KousuanCategories(
                category.id,
                category.name,
                category.icon,
                children))
        }
        // A lone category starts with showMore set, so the adapter lists all its children without
        // the expand button.
        if (categories.size == 1) {
            categories.first().showMore = true
        }
        return categories
    }

    fun loadCategories(bookId: String) {
        val builder = CategoriesQuery.builder()
        builder.id = bookId
        // bookId is a non-null Kotlin String, so this check cannot fail when called from Kotlin.
        Utils.__checkNotNull(bookId, "id == null")
        val query = CategoriesQuery(builder.id)
        val observable = RxUtils.toObservable(apolloApi.query(query))
        val client = ApiClient.getClient()
        // The request goes through transformQuery and wrapRequest before mapping, and the
        // subscription is kept in observerLog.
        observerLog = RxHelper.wrapRequest(client.transformQuery(observable))
            .map {
                parseCategories(it)
            }
            .subscribeWith(object : ApiSubscriber<List<KousuanCategories>>() {
                override fun onSuccess(result: List<KousuanCategories>) {
                    // The list is stored before the event fires, and setValue is used, which
                    // LiveData allows only on the main thread.
                    kousuanCategories = result
                    val eventBean = getValue(mkousuanLive)
                    eventBean.eventTag = 1106
                    mkousuanLive.value = eventBean
                }

                // errorMsg may be null and is forwarded unchanged.
                override fun onFailure(throwable: Throwable?, errorMsg: String?) {
                    val eventBean = getValue(mkousuanLive)
                    eventBean.eventTag = -6
                    eventBean.errorMsg = errorMsg
                    mkousuanLive.value = eventBean
                }

                override fun getTag(): String {
                    return "KousuanVm getKousaunCategories"
                }
            })
    }
}
