package com.velbedex.print.type

import com.apollographql.apollo.api.Input

/** The input of ModifyStageRequest: the kid's attributes to change; only defined values are sent. */
class ModifyStageInput(kidAttributes: KidAttributesInput, sequence: Input<String>) {
    @JvmField
    val kidAttributes: KidAttributesInput = kidAttributes

    @JvmField
    val sequence: String? = sequence.value
}
