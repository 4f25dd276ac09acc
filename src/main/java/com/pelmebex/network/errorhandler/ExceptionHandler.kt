package com.pelmebex.network.errorhandler

/** The errors the app's requests fail with. */
object ExceptionHandler {
    /** An answer of the back end that the app cannot use, with the code to report. */
    class ServerDataException(message: String?, val code: Int) : RuntimeException(message)
}
