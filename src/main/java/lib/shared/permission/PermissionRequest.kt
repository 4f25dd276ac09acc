package lib.shared.permission

import android.content.Intent
import com.pelmebex.permission.PermissionListener
import lib.app.utils.config.Configurator

/**
 * The pending permission request: the screen that asks (a permission activity) reads it and
 * answers the listener.
 */
class PermissionRequest private constructor() {
    @JvmField
    var needSettings = false

    @JvmField
    var rationale: String? = null

    @JvmField
    var permissions: Array<String> = emptyArray()

    @JvmField
    var listener: PermissionListener? = null

    fun reset() {
        needSettings = false
        rationale = null
        permissions = emptyArray()
        listener = null
    }

    /** Opens the permission screen, which asks and answers the listener. */
    fun request(screen: Class<*>, listener: PermissionListener) {
        this.listener = listener
        val context = Configurator.getConfig().applicationContext
        context.startActivity(Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        private val instance = PermissionRequest()

        @JvmStatic
        fun get(): PermissionRequest = instance
    }
}
