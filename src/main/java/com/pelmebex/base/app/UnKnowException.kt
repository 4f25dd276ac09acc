package com.pelmebex.base.app

/** A failure with no better-known cause, such as a search that timed out. */
class UnKnowException(message: String?) : RuntimeException(message)
