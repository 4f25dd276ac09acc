package com.pelmebex.base.init

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Registers the route tables that arouter-compiler generated for the app and the ones that
 * arouter-api ships, the work that ARouter's build plugin does on a device.
 */
object RouteTables {
    private val roots = listOf("app", "arouterapi")

    @JvmStatic
    fun register() {
        val groups = HashMap<String, Class<out IRouteGroup>>()
        for (module in roots) {
            val root = Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
            (root.getDeclaredConstructor().newInstance() as IRouteRoot).loadInto(groups)
        }
        for ((group, table) in groups) {
            LogisticsCenter.addRouteGroupDynamic(group, table.getDeclaredConstructor().newInstance())
        }
    }
}
