/*
 * Describes the GraphQL mutation that changes a user's stage and the answer it reads: result, then
 * payload, then the stored stage's sn, each level nullable. Its Builder only holds the input and
 * has no build(), so callers pass the input to the constructor.
 */
package com.velbedex.print

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.velbedex.print.type.ModifyStageInput

/** Sets the user's stage; the answer echoes the stage stored. */
class ModifyStageRequest(input: ModifyStageInput?) :
    GqlMutation<ModifyStageRequest.ModifyStageResponse>("ModifyStageRequest", ModifyStageResponse::class.java, "input" to input) {
    class ModifyStageResponse(@JvmField val result: ModifyStageResult?) : GqlData

    class ModifyStageResult(@JvmField val payload: ModifyStagePayload?)

    class ModifyStagePayload(@JvmField val stage: ModifyStageData?)

    class ModifyStageData(@JvmField val sn: String?)

    class Builder {
        @JvmField
        var input: ModifyStageInput? = null
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
