package com.pelmebex.base.ext

/** Whether the collection holds anything. */
fun notEmpty(collection: Collection<*>?): Boolean = !collection.isNullOrEmpty()
