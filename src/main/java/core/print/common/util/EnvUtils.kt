package core.print.common.util

import android.content.Context
import android.os.Process
import core.print.base.prefs.PreferenceUtil
import core.print.base.process.ProcessUtils

object EnvUtils {
    /** True in the app's main process, whose name is the package name. */
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val name = ProcessUtils.getProcessName(context, Process.myPid())
        return name == null || name == context.packageName
    }

    /** True when the environment switch selects a test server. */
    @JvmStatic
    fun isTestEnv(context: Context): Boolean = PreferenceUtil.getInt("network_environment_type") != 0

    /** True when the environment switch selects the preview server (type 2). */
    @JvmStatic
    fun isPreviewEnv(context: Context): Boolean = PreferenceUtil.getInt("network_environment_type") == 2
}
