/*
 * A builder: set the target class and boolean extras, then startForResult builds the intent from
 * the host's context. Fragment and activity hosts launch for a result. Any other host must be a
 * Context and starts the screen with the new-task flag, so no result comes back to it.
 */
package com.pelmebex.base.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Starts a screen of the app from an activity, a fragment (whose onActivityResult then gets the
 * result) or another context.
 */
class ActivityStarter(private val host: Any) {
    private var target: Class<*>? = null
    private val extras = android.os.Bundle()

    fun target(target: Class<*>): ActivityStarter {
        this.target = target
        return this
    }

    fun extra(key: String, value: Boolean): ActivityStarter {
        extras.putBoolean(key, value)
        return this
    }

    /**
     * A host that is neither a Fragment nor a Context throws ClassCastException here.
     */
    private fun context(): Context = when (host) {
        is Fragment -> host.requireContext()
        else -> host as Context
    }

    fun startForResult(requestCode: Int) {
        val intent = Intent(context(), target).putExtras(extras)
        when (host) {
            is Fragment -> host.startActivityForResult(intent, requestCode)
            is Activity -> host.startActivityForResult(intent, requestCode)
            else -> (host as Context).startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
