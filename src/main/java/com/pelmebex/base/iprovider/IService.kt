package com.pelmebex.base.iprovider

import android.app.Service
import com.alibaba.android.arouter.facade.template.IProvider

/** A routed provider of a module's background service. */
interface IService : IProvider {
    /** The service class that the module starts. */
    fun getService(): Class<out Service>
}
