package app.core.base.viewmodel

import android.app.Application
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.base.BaseViewModel

/** A view model that queries the back end over GraphQL; its last request is disposed with it. */
open class ApolloViewModel(application: Application, apolloApi: ApolloClient) : BaseViewModel(application, apolloApi)
