/*
 * Keeps a single mutable error message, empty by default, on an Apollo-backed view model that Hilt
 * supplies with the application and client.
 */
package com.pelmebex.base.vm

import android.app.Application

import com.apollographql.apollo.ApolloClient
import app.core.base.viewmodel.ApolloViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

@HiltViewModel
class UnknownVm @Inject constructor(
    application: Application,
    apolloApi: ApolloClient
) : ApolloViewModel(application, apolloApi) {

    var errorMsg = ""
}
