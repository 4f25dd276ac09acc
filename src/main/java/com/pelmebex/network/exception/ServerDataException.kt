package com.pelmebex.network.exception

/** An answer of the back end that carries an error code instead of a result. */
class ServerDataException(message: String?, val code: Int) : RuntimeException(message)
