package com.pelmebex.base.ext

/** The list cut into consecutive parts of at most size items (the last may be shorter). */
fun <T> List<T>.splitList(size: Int): List<List<T>> = chunked(size.coerceAtLeast(1))
