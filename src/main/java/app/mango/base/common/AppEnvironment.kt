package app.mango.base.common

import android.content.Context
import core.print.common.util.EnvUtils

/** Which server generation the app talks to, by the environment switch. */
object AppEnvironment {
    /** The test server (environment type 1). */
    @JvmStatic
    fun usesAlphaApi(context: Context): Boolean = EnvUtils.isTestEnv(context) && !EnvUtils.isPreviewEnv(context)

    /** The preview server (environment type 2). */
    @JvmStatic
    fun usesBetaApi(context: Context): Boolean = EnvUtils.isPreviewEnv(context)
}
