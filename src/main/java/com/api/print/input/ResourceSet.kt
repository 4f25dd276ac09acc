package com.api.print.input

import com.apollographql.apollo.api.Input

/** How the thing paid for is taken: its sn and count, whether the order is only created, the coupon, channel, source and extra. */
class ResourceSet(
    sn: Input<String>,
    count: Input<Int>,
    createOnly: Input<Boolean>,
    couponSn: Input<String>,
    channel: Input<String>,
    source: Input<String>,
    extra: Input<String>,
) {
    val sn: String? = sn.value
    val count: Int? = count.value
    val createOnly: Boolean? = createOnly.value
    val couponSn: String? = couponSn.value
    val channel: String? = channel.value
    val source: String? = source.value
    val extra: String? = extra.value
}
