package com.pelmebex.ipp.callback

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.pelmebex.api.ApiFactory
import com.pelmebex.ipp.vm.WifiCheckVm

/** Once the Wi-Fi permission is granted, the screen's Wi-Fi state is read again. */
class WifiCheckCallback(override val activity: ComponentActivity) : ApiFactory.Callback {
    override fun onGranted() {
        ViewModelProvider(activity)[WifiCheckVm::class.java].refresh()
    }
}
