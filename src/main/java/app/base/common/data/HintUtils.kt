package app.base.common.data

/** The printer's hints as one message. */
object HintUtils {
    @JvmStatic
    fun join(hints: Collection<String>): String = hints.joinToString("\n")
}
