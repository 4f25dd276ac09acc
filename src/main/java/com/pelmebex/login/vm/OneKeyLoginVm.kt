/*
 * A view model built through Hilt injection with the application and a RestApi, which it exposes
 * as a public property and otherwise adds nothing.
 */
package com.pelmebex.login.vm

import android.app.Application
import androidx.hilt.lifecycle.ViewModelInject
import com.pelmebex.base.base.BaseViewModel
import app.api.rest.service.RestApi

class OneKeyLoginVm @ViewModelInject constructor(application: Application, val restApi: RestApi) :
    BaseViewModel(application) {
}
