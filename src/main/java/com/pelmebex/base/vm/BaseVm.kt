package com.pelmebex.base.vm

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.base.BaseViewModel

/** The newer screens' view-model base under the name they import: a BaseViewModel with its client. */
open class BaseVm(application: Application, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi)
