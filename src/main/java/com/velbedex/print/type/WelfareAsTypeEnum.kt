package com.velbedex.print.type

import com.google.gson.annotations.SerializedName

/** The kind of a benefit offered after printing. */
enum class WelfareAsTypeEnum {
    @SerializedName("consumable")
    CONSUMABLE,

    @SerializedName("consumable_coupon")
    CONSUMABLE_COUPON,

    @SerializedName("member_coupon")
    MEMBER_COUPON,
}
