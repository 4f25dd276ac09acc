/*
 * Holds state for one screen: mActiveLive carries PrintEventBean events to observers, while
 * activeItems, activePageId and title are nullable fields that this class never assigns or
 * requests, so callers must set them.
 */
package com.pelmebex.tools.ui.activepage.viewmodel

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.ApolloClient
import com.pelmebex.base.bean.PrintEventBean
import app.core.base.viewmodel.ApolloViewModel
import com.pelmebex.tools.model.ActivePageBean

class ActiveVm @ViewModelInject constructor(application: Application, apolloApi: ApolloClient) :
    ApolloViewModel(application, apolloApi) {
    val mActiveLive: MutableLiveData<PrintEventBean> = MutableLiveData()


    var activeItems: MutableList<ActivePageBean>? = null
    var activePageId: String? = null
    var title: String? = null


}
