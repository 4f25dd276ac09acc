package com.pelmebex.login.vm

import android.app.Application
import app.api.query.ChannelRequest
import app.core.base.viewmodel.ApolloViewModel
import com.apollographql.apollo.ApolloClient
import com.apollographql.apollo.api.Response
import core.print.base.prefs.PreferenceUtil
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The user's distribution channel, kept under "channel_code". */
@HiltViewModel
class ChannelVm @Inject constructor(application: Application, apolloApi: ApolloClient) :
    ApolloViewModel(application, apolloApi) {

    /** Stores the channel that the response names, and answers its code ("" for none). */
    fun parseChannel(response: Response<*>): String {
        val code = (response.data as ChannelRequest.Data?)?.channel?.code ?: ""
        if (code.isNotEmpty()) {
            PreferenceUtil.putString("channel_code", code)
        }
        return code
    }
}
