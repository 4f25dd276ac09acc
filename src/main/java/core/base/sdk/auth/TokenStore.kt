package core.base.sdk.auth

import core.print.base.prefs.PreferenceUtil

/** The cloud-print token and when it runs out (expiresIn seconds from when it was saved). */
object TokenStore {
    @JvmStatic
    fun saveToken(value: String?, expiresIn: Long) {
        PreferenceUtil.putString("gcp_token", value)
        PreferenceUtil.putString("gcp_token_expires_at", (System.currentTimeMillis() + expiresIn * 1000).toString())
    }
}
