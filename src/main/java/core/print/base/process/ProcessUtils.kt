package core.print.base.process

import android.app.ActivityManager
import android.content.Context

object ProcessUtils {
    /** The name of the process with this pid, or null when the system does not list it. */
    @JvmStatic
    fun getProcessName(context: Context, pid: Int): String? {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return manager.runningAppProcesses?.firstOrNull { it.pid == pid }?.processName
    }
}
