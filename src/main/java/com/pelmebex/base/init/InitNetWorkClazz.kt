/*
 * Property reference object that, when read, returns the Java class of the receiver it was built
 * with.
 */
package com.pelmebex.base.init

import kotlin.jvm.internal.PropertyReference0Impl

// Bound reference to the receiver's javaClass property
class InitNetWorkClazz(receiver: Any) : PropertyReference0Impl(receiver, Class.forName("kotlin.jvm.JvmClassMappingKt"), "javaClass", "getJavaClass(Ljava/lang/Object;)Ljava/lang/Class;", 1) {
    override fun get(): Any? {
        return receiver.javaClass
    }
}
