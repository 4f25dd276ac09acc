/*
 * The mutation is sent under its operation name with the input turned into a map by
 * TextbookSettingInput.toMap, and the answer is read into Data, whose result carries a success
 * flag and a message.
 */
package com.print.api

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import com.print.api.type.TextbookSettingInput

/** Stores the user's textbook setting of a study application. */
class UpdateTextbookSettingMutation(input: TextbookSettingInput) :
    GqlMutation<UpdateTextbookSettingMutation.Data>("UpdateTextbookSettingMutation", Data::class.java, "input" to input.toMap()) {
    class Data(@JvmField val updateTextbookSetting: Result?) : GqlData

    class Result(@JvmField val success: Boolean?, @JvmField val message: String?)

    class Builder {
        private var input: TextbookSettingInput? = null

        fun input(input: TextbookSettingInput) = apply { this.input = input }

        /**
         * Fails with a NullPointerException when input was never set.
         */
        fun build() = UpdateTextbookSettingMutation(input!!)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
