package io.ktor.util.reflect

import io.ktor.utils.io.InternalAPI
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Provides an instance of [KSerializer] for the type described by this [TypeInfo],
 * preferring its [KType] and falling back to its class.
 */
@InternalAPI
@OptIn(InternalSerializationApi::class)
public fun TypeInfo.serializer(): KSerializer<out Any?> {
    // Without a KType, only the class-based serializer is looked up, which lacks type arguments.
    return kotlinType?.let { serializer(it) }
        ?: type.serializer()
}

/**
 * Instantiate a [TypeInfo] with the specified type parameter [T].
 */
public inline fun <reified T> typeInfo(): TypeInfo {
    return TypeInfo(T::class, typeOfOrNull<T>())
}

/**
 * Retrieves a reified type of the type parameter [T] or `null` if it can't be obtained.
 */
@OptIn(ExperimentalStdlibApi::class)
public inline fun <reified T> typeOfOrNull(): KType? {
    return try {
        typeOf<T>()
    } catch (_: Throwable) {
        null
    }
}
