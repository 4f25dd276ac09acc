package com.pelmebex.login.vm

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import com.pelmebex.common.net.RestApi

/**
 * Receives RestApi through Hilt ViewModel injection and declares no other members.
 */
class OneKeyLoginVm @ViewModelInject constructor(application: Application, val restApi: RestApi) :
    BaseViewModel(application) {
}
