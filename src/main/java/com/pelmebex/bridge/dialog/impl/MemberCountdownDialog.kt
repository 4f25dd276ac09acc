/*
 * Fetches a member countdown offer over GraphQL and shows it in a bottom dialog. init queries only
 * when no image URL is cached; on success it stores the first list item's image URL and expiry,
 * then calls onShow. With a cached URL init calls onShow directly. onShow does nothing without a
 * URL, and the dialog's dismiss listener clears the URL so the next init queries again.
 */
package com.pelmebex.bridge.dialog.impl

import androidx.fragment.app.FragmentManager

import com.pelmebex.base.dialog.controller.IDialog

import support.rx.RxUtils
import app.core.util.CommonUtils
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import h.j.d.MemberCountdownQuery
import com.pelmebex.base.util.AppUtils
import com.pelmebex.network.ApiClient
import core.app.rx.observer.ResultObserver

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class MemberCountdownDialog @Inject constructor() : IDialog {
    @Inject
    lateinit var dialog: BottomCountdownDialog

    @Inject
    lateinit var apolloApi: ApolloClient

    /**
     * Query subscription; disposed on failure, on dialog dismissal and in onDismiss.
     */
    var observerLog: Disposable? = null

    private var imgUrl: String? = null
    private var expiresAt = 0L

    /**
     * Reports true unconditionally.
     */
    override fun onRule(): Boolean = true

    override fun init(manager: FragmentManager?) {
        if (imgUrl.isNullOrEmpty()) {
            MemberCountdownQuery.builder()
            val query = MemberCountdownQuery()
            val client = ApiClient.getClient()!!
            observerLog = RxUtils
                .toObservable(apolloApi.query(query))
                .compose { client.schedule(it) }
                .subscribeWith(object : ResultObserver<Any>() {
                    override fun onFailure(e: Throwable, error: String) {
                        observerLog?.dispose()
                    }

                    override fun getTag() = "MemberCountdownDialog init"
                    override fun onSuccess(response: Any?) {
                        response as Response<*>
                        // Only a non-empty list is used; an empty or missing one leaves imgUrl
                        // null, so onShow then shows nothing.
                        with((response.data as MemberCountdownQuery.Result?)?.list?.takeIf { AppUtils.isNotEmpty(it) }) {
                            imgUrl = this?.get(0)?.imgUrl
                            // Seconds become milliseconds, e.g. 90 becomes 90000; a missing value
                            // gives 0.
                            expiresAt = this?.get(0)?.seconds?.toLong() ?: 0
                            expiresAt *= 1000
                        }
                        manager?.let { onShow(it) }
                    }

                })
        } else {
            manager?.let { onShow(it) }
        }
    }

    override fun onShow(fm: FragmentManager) {
        if (imgUrl.isNullOrEmpty()) return
        dialog.imgUrl= imgUrl
        dialog.expiresAt= expiresAt
        dialog.onImageClickListener= { CommonUtils.navigate("/pay/MemberCenterAct") }
        dialog.onDismissListener={
            imgUrl = null
            observerLog?.dispose()
        }
        // Skips show while the dialog is already visible, so repeated init calls do not show it
        // twice.
        if (dialog.dialog?.isShowing != true)
            dialog.show(fm, "MemberCountdownDialog")
    }

    override fun onDismiss() {
        observerLog?.dispose()
        dialog.dismiss()
    }
}
