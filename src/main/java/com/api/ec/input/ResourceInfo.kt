/*
 * Unwraps each Apollo Input argument to its plain value at construction, so the object keeps only
 * nullable fields; an absent Input and one holding null both end up as null, and the difference
 * between them is lost.
 */
package com.api.ec.input

import com.apollographql.apollo.api.Input

/** The EC edition's description of what is paid for; sn names it. */
class ResourceInfo(
    name: Input<String>,
    price: Input<Double>,
    count: Input<Int>,
    days: Input<Int>,
    sn: Input<String>,
    couponSn: Input<String>,
    channel: Input<String>,
    source: Input<String>,
    extra: Input<String>,
) {
    val name: String? = name.value
    val price: Double? = price.value
    val count: Int? = count.value
    val days: Int? = days.value
    val sn: String? = sn.value
    val couponSn: String? = couponSn.value
    val channel: String? = channel.value
    val source: String? = source.value
    val extra: String? = extra.value
}
