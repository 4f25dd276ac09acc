/*
 * A view model that holds one observable flag, initially true, which the channel-code screen can
 * bind to and callers can switch off.
 */
package com.pelmebex.base.vm

import android.app.Application
import androidx.databinding.ObservableBoolean
import app.core.base.viewmodel.ApolloViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import com.apollographql.apollo.ApolloClient
import javax.inject.Inject

@HiltViewModel
class ChannelCodeVm @Inject constructor(application: Application, apolloClient: ApolloClient) :
    ApolloViewModel(application, apolloClient) {

    //是否从登陆页面进入输入渠道码界面
    var fromLogin = ObservableBoolean(true)

}
