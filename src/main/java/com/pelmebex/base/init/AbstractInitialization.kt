/*
 * Base for the androidx Startup initializers here; declares no dependencies.
 */
package com.pelmebex.base.init

import androidx.startup.Initializer

internal abstract class AbstractInitialization<T> : Initializer<T> {
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
