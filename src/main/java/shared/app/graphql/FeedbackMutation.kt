package shared.app.graphql

import com.pelmebex.network.graphql.GqlData
import com.pelmebex.network.graphql.GqlMutation
import shared.app.graphql.input.FeedbackInput

/** Sends the user's feedback (cfbi); the answer (cfc) says whether it was taken. */
class FeedbackMutation(@JvmField val cfbi: FeedbackInput) :
    GqlMutation<FeedbackMutation.Data>("FeedbackMutation", Data::class.java, "input" to cfbi) {

    class Data(@JvmField val cfc: Cfc?) : GqlData

    class Cfc(@JvmField val success: Boolean)

    class Builder {
        @JvmField
        var cfbi: FeedbackInput? = null
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
