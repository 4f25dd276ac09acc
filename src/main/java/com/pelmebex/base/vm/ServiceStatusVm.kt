package com.pelmebex.base.vm

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Ties the app's background services to the main screen: once the screen that observes is gone,
 * the LAN printer check and the keep-alive service are stopped.
 */
@HiltViewModel
class ServiceStatusVm @Inject constructor(application: Application) : AndroidViewModel(application) {

    fun observeStatus(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                stopServices()
            }
        })
    }

    private fun stopServices() {
        val app = getApplication<Application>()
        for (name in SERVICES) {
            app.stopService(Intent().setClassName(app, name))
        }
    }

    companion object {
        private val SERVICES = arrayOf(
            "com.velbedex.ecprint.service.LocalDeviceCheckService",
            "com.pelmebex.login.service.KeepLiveService",
        )
    }
}
