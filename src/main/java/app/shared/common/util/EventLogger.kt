package app.shared.common.util

import com.pelmebex.common.log.Logger2

/** Logs what the user did on a screen, with the values that go with it. */
object EventLogger {
    @JvmStatic
    fun log(event: String, vararg values: Any?) {
        Logger2.log(if (values.isEmpty()) event else event + " " + values.joinToString(","))
    }
}
