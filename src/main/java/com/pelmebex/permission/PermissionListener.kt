package com.pelmebex.permission

/** The answer to a permission request. */
interface PermissionListener {
    fun onGranted(vararg permissions: String)

    fun onDenied(map: Map<String, Boolean>)
}
